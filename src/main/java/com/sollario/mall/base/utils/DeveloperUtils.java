/*
 * Switches a developer mode on and off. A boolean preference under a fixed key records whether the
 * mode is on, and toggleDevelopModule flips it, commits it and applies it. Applying marks the
 * device as a development device for Bugly crash reporting and turns Logger debug output on or
 * off. When turning on, it also shows a toast with the app's version, channel, equipment id and
 * request URL. Every step catches exceptions and only logs them.
 */
package com.sollario.mall.base.utils;

import android.content.Context;

import com.rensarix.baselibrary.Logger;
import com.tencent.bugly.crashreport.CrashReport;

import app.config.ConfigUtils;
import app.location.service.SpUtils;
import app.context.AppContext;

/**
 * <p>
 * 描述：测试开发工具
 */
public class DeveloperUtils {
    private static final DeveloperUtils instance = new DeveloperUtils();
    private final String moduleKey = "Mall_Develop_Module";
    private SpUtils developPrefs;
    public DeveloperUtils() {}

    public static DeveloperUtils getInstance() {
        return instance;
    }

    /**
     * 配置类
     */
    private SpUtils getDevelopPrefs(Context context) {
        // The preferences wrapper is created on first use with whichever context arrives first,
        // and reused after that.
        if (developPrefs == null) {
            developPrefs = new SpUtils(context);
        }
        return developPrefs;
    }

    /**
     * 设置开发模式
     */
    public void applyDebugMode(Context context, boolean debug) {
        try {
            CrashReport.setIsDevelopmentDevice(context, debug);
            Logger.setDebug(debug);
            if (debug) {
                String versionName = AppContext.getInstance().getVersionName(context);
                int versionCode = AppContext.getInstance().getVersionCode(context);
                String channelId = AppContext.getInstance().getChannelId(context);
                String uuid = AppContext.getInstance().getEquipmentId(context);
                String defaultUrl = ConfigUtils.getInstance().getConfig(context).getReqUrl();
                StringBuilder properties = new StringBuilder();
                properties.append("versionName: " + versionName + "\n");
                properties.append("versionCode: " + versionCode + "\n");
                properties.append("ChannelId: " + channelId + "\n");
                properties.append("EquipmentId: " + uuid + "\n");
                properties.append("requestUrl: " + defaultUrl);
                ToastUtils.showLongToast(context, properties.toString());
            }
        } catch (Exception e) {
            Logger.i("DeveloperUtils", "developModule  : " + e.getMessage());
        }
    }
    public boolean isDevelopModule(Context context) {
        try {
            // Returns false when the key has never been written or reading throws.
            return getDevelopPrefs(context).getBoolean(moduleKey, false);
        } catch (Exception e) {
            Logger.e("DeveloperUtils", "isDevelopModule  : " + e.getMessage());
        }
        return false;
    }
    /**
     * 入住/退住 开发内部模块
     */
    public void toggleDevelopModule(Context context) {
        try {
            boolean current = isDevelopModule(context);
            if (current) {
                // This toast only announces switching off; switching on shows the property toast
                // from applyDebugMode instead.
                ToastUtils.showLongToast(context, "close Develop Module!!!");
            }
            getDevelopPrefs(context).putBoolean(moduleKey, !current);
            // Commits before applying the mode, so the stored flag changes even if applyDebugMode
            // then throws.
            getDevelopPrefs(context).commit();
            applyDebugMode(context, !current);
        } catch (Exception e) {
            Logger.e("DeveloperUtils", "setdevelopModule  : " + e.getMessage());
        }
    }
}
