/*
 * Talks to pages loaded in a WebView and classifies URLs. sendCallRequest and sendCallback build a
 * javascript: URL that calls AndroidMallBridge.callHandler with escaped string arguments, then
 * post the loading of that URL to the WebView's thread. isMallUrl and isWhiteListUrl match a URL
 * against the domain and the allow list from ConfigUtils. WebViewPresenter combines them to decide
 * which pages get an answer.
 */
package com.sollario.mall.webview;

import android.content.Context;
import android.webkit.WebView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.rensarix.baselibrary.Logger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.config.ConfigUtils;
import app.util.StringUtils;

/**
 * Description  webview相关
 */

public class WebUrlUtils {
    private static final WebUrlUtils instance = new WebUrlUtils();
    private final String logTag = "UrlUtils";

    private WebUrlUtils() {// singleton
    }

    public static WebUrlUtils getInstance() {
        return instance;
    }

    public void sendCallRequest(WebView webView, final String message) {
        Logger.i(logTag, "callRequest  : " + message);
        try {
            // post runs the load on the WebView's UI thread, so callers on other threads, such as
            // the JavaScript bridge, can use it. The catch covers only the scheduling, not the
            // later load.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    String url="javascript:AndroidMallBridge.callHandler('AndroidMallBridge', '" + escapeJsString(message) + "');";
                    webView.loadUrl(url);
                    VdsAgent.loadUrl(webView, url);
                }
            });
        } catch (Exception e) {
            Logger.i(logTag, "callRequest  : " + e.getMessage());
        }
    }

    public void sendCallback(WebView webView, final String handlerName, final String data) {
        Logger.i(logTag, "callback  : " + handlerName + "  " + data);
        try {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    String url="javascript:AndroidMallBridge.callHandler('" + escapeJsString(handlerName) + "', '" + escapeJsString(data) + "');";
                    webView.loadUrl(url);
                    VdsAgent.loadUrl(webView, url);
                }
            });

        } catch (Exception e) {
            Logger.i(logTag, "callback  : " + e.getMessage());
        }
    }

    /**
     * Replaces with a backslash-u escape of four hex digits each character that could end or alter
     * a single-quoted JavaScript string inside a javascript: URL. These are control characters,
     * DEL, both quote marks, backslash, percent, angle brackets, ampersand and the two Unicode
     * line separators; for example, a ' becomes backslash-u0027.
     */
    private static String escapeJsString(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c < 0x20 || c == '\\' || c == '\'' || c == '"' || c == '%' || c == '<' || c == '>'
                    || c == '&' || c == '\u2028' || c == '\u2029' || c == 0x7f) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public String getTransferUrl2(Context mContext) {
        return ConfigUtils.getInstance().getConfig(mContext).getTransferUrl();
    }

    public boolean isHttpUrl(String url) {
        if (StringUtils.isEmpty(url)) {
            return false;
        }
        try {
            String regex = "^https?:\\/\\/(?!.*:\\/\\/)\\S+";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(url);
            return matcher.matches();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 判断是否是商城h5(主页或商城的链接）
     *
     * @param url
     * @return
     */
    public boolean isMallUrl(Context mContext, String url) {
        if (mContext == null || StringUtils.isEmpty(url)) {
            return false;
        }
        try {
            String regex;

            String matchDomain = ConfigUtils.getInstance().getConfig(mContext).getDomain();
            if (StringUtils.isEmpty(matchDomain)) {
                matchDomain = "";
            }
            regex = "^(https?://)?([-.0-9a-zA-Z]*\\.)?" + matchDomain + "\\.com([/?#:].*)?$";

            // Case is ignored, and DOTALL lets the tail after the host span line breaks.
            Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
            Matcher matcher = pattern.matcher(url);
            boolean isMall = matcher.matches();
            return isMall;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 判断是否在白名单中
     *
     * @param url
     * @return
     */
    public boolean isWhiteListUrl(Context mContext, String url) {
        if (mContext == null || StringUtils.isEmpty(url))
            return false;
        try {
            String regex;

            String[] whiteList = ConfigUtils.getInstance().getConfig(mContext).getUrlWhiteList();
            if (whiteList != null && whiteList.length > 0) {
                for (String str : whiteList) {
                    if (StringUtils.isEmpty(str))
                        continue;
                    // 含路径的条目按前缀匹配，只有主机名的条目须在主机名处结束
                    regex = "^(https?://)?" + Pattern.quote(str) + (str.contains("/") ? "(.*)$" : "([/?#:].*)?$");
                    Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
                    Matcher matcher = pattern.matcher(url);
                    if (matcher.matches())
                        return true;
                }
            }
            // Reached with a null or empty list or when no entry matches; any regex failure also
            // yields false.
            return false;

        } catch (Exception e) {
            return false;
        }
    }

    public String getHomeUrl() {
        return "https://m.shop.example";
    }

}
