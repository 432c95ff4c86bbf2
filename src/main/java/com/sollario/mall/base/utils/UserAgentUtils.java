/*
 * Builds user-agent strings by appending a fixed token, "/" and the app version to a base agent.
 * getMyUserAgent computes this once from the platform default agent and caches it in MyUserAgent;
 * getWebUserAgent builds a fresh one from the caller's agent on every call and adds "_" and the
 * package name.
 */
package com.sollario.mall.base.utils;

import android.content.Context;

import com.rensarix.baselibrary.Logger;

import app.context.AppContext;
import app.util.StringUtils;

public class UserAgentUtils {
    public final static String TAG="UserAgentUtils";
   private static String MyUserAgent;

    /***
     * 组装UserAgent
     */
    private static String MakeUpUserAgent(Context ctx, String userAgent) {
        try {
            // If the version lookup throws, the agent is returned unchanged.
            userAgent = userAgent + "MZMall" + "/" + AppContext.getInstance().getVersionName(ctx);
            Logger.i(TAG, "MakeUpUserAgent  : " + MyUserAgent);
        } catch (Exception ex) {
            Logger.e(TAG, "MakeUpUserAgent  : " + ex.getMessage());
        }
        return userAgent;
    }

    /***
     * 获取UA
     */
    public static String getMyUserAgent(Context ctx) {
        try {
            //UA 保存
            if (StringUtils.isEmpty(MyUserAgent)) {
                // If this lookup throws, the cache stays empty, so the next call tries again.
                MyUserAgent = AppContext.getDefaultUserAgent(ctx);
                MyUserAgent = MakeUpUserAgent(ctx, MyUserAgent);
            }
        } catch (Exception ex) {
            Logger.e(TAG, "getMyUserAgent  : " + ex.getMessage());
        }
        return MyUserAgent;
    }
    /**
     * 获得每次webview加载的userAgent
     */
    public static String getWebUserAgent(Context ctx, String userAgent){
        String apkPackageName= AppContext.getInstance().getPackageName(ctx);
       return MakeUpUserAgent(ctx,userAgent)+"_"+apkPackageName;
    }
}
