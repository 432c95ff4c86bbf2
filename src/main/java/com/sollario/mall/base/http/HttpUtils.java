/*
 * Synchronous GET and POST helpers that send to the configured request URL through the RxHttpUtils
 * singleton and return the raw response text. Callers then pass that text to the inherited
 * BaseServerDBImpl parsers. Request failures are printed and come back as null instead of being
 * thrown.
 */
package com.sollario.mall.base.http;

import app.context.AppContext;
import app.config.ConfigUtils;
import app.util.JsonUtils;
import app.util.StringUtils;

/**
 * Http 请求处理类
 */
public class HttpUtils extends BaseServerDBImpl {

    private static HttpUtils ourInstance = new HttpUtils();

    public static HttpUtils getInstance() {
        if (ourInstance == null) {
            ourInstance = new HttpUtils();
        }

        return ourInstance;
    }

    private HttpUtils() {
    }

    private String reqUrl = null;

    private String getReqUrl() {
        // Read from config through the application context on first use and cached; an empty
        // config value is read again on every call.
        if (StringUtils.isEmpty(reqUrl)) {
            reqUrl = ConfigUtils.getInstance().getConfig(AppContext.context).getReqUrl();
        }

        return reqUrl;
    }

    /**
     * Get 请求
     */
    public String Get(String parms, String tag) {
        String string = null;
        String url = getReqUrl();

        // Parameters are appended as a raw query string, e.g. "a=1&b=2" gives url?a=1&b=2, with no
        // encoding here.
        if (!StringUtils.isEmpty(parms)) {
            url = url + "?" + parms;
        }

        try {
            string = RxHttpUtils.sharedInstance().get(url, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return string;
    }


    /**
     * Post 请求
     */
    public String Post(Object jsonObject, String tag) {
        try {
            // A null object posts an empty body; Post(String) catches its own errors, so this
            // catch only turns serialization failures into null.
            String json = jsonObject == null ? "" : JsonUtils.toJson(jsonObject);
            return Post(json, tag);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Post 请求
     */
    public String Post(String jsonParams, String tag) {
        String reqUrl = getReqUrl();

        String string = null;

        try {
            string = RxHttpUtils.sharedInstance().post(reqUrl, jsonParams, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return string;
    }
}
