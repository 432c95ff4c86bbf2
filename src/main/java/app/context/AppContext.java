/*
 * Supplies app and device facts from Android system services: package name, version from
 * PackageInfo, channel from manifest meta-data, device id from DeviceIdentifier, OS and model from
 * Build, and memory and data-partition sizes in whole megabytes. The single instance is created
 * eagerly. The getters keep no cache, so the package manager, ActivityManager and StatFs are
 * queried again on every call. Lookups that can fail fall back to fixed values: an empty string,
 * 0, or the default channel.
 */
package app.context;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.webkit.WebSettings;

import app.util.DeviceIdentifier;

/**
 * Static holders for the process-wide application and context; nothing here sets them.
 * The instance gives the app and device information that request headers and reports carry.
 */
public class AppContext {
    public static Application application;
    public static Context context;

    /** 渠道号在 manifest 的 meta-data 中，缺省为官方渠道 */
    private static final String CHANNEL_META = "CHANNEL";
    private static final String DEFAULT_CHANNEL = "official";
    private static final String CLIENT_TYPE = "android";

    private static final AppContext instance = new AppContext();

    /** 旧版加密接口（Encryption）附在地址上的渠道、客户端、修订号与代理 Id */
    public String channelId;
    public String clientId;
    public String revision;
    public String agentId;

    public static AppContext getInstance() {
        return instance;
    }

    /**
     * Any Throwable from the WebView lookup falls back to the JVM's http.agent property, and to an
     * empty string when that property is unset.
     */
    public static String getDefaultUserAgent(Context context) {
        try {
            return WebSettings.getDefaultUserAgent(context);
        } catch (Throwable e) {
            return System.getProperty("http.agent", "");
        }
    }

    /**
     * Flags 0 ask for basic package data only. A missing package yields null, which the version
     * getters turn into "" or 0.
     */
    private PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public String getPackageName(Context context) {
        return context.getPackageName();
    }

    public String getAppId(Context context) {
        return context.getPackageName();
    }

    public String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public String getVersion(Context context) {
        return getVersionName(context);
    }

    public String getAppVersion(Context context) {
        return getVersionName(context);
    }

    public String getClientType(Context context) {
        return CLIENT_TYPE;
    }

    public String getChannelId(Context context) {
        try {
            // GET_META_DATA is needed here, or metaData comes back null. String.valueOf lets a
            // non-string value, such as a numeric meta-data entry stored as an Integer, be used as
            // text. Any failure falls through to the default channel.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(CHANNEL_META) != null) {
                return String.valueOf(info.metaData.get(CHANNEL_META));
            }
        } catch (Exception ignored) {
        }
        return DEFAULT_CHANNEL;
    }

    public String getChannel(Context context) {
        return getChannelId(context);
    }

    public String getAgentId(Context context) {
        return "";
    }

    public String getDeviceId(Context context) {
        return DeviceIdentifier.getInstance(context).getDeviceId();
    }

    public String getEquipmentId(Context context) {
        return getDeviceId(context);
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getPhoneModel() {
        return Build.MODEL;
    }

    private ActivityManager.MemoryInfo memoryInfo(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // With no ActivityManager the fields keep their zero defaults, so the memory getters then
        // report 0.
        if (am != null) am.getMemoryInfo(info);
        return info;
    }

    /** 内存总量，MB */
    public long getMemTotal(Context context) {
        // Integer division truncates to whole MB: 4,294,967,296 bytes gives 4096, and 1,572,863
        // bytes gives 1.
        return memoryInfo(context).totalMem / (1024 * 1024);
    }

    /** 可用内存，MB */
    public long getMemFree(Context context) {
        return memoryInfo(context).availMem / (1024 * 1024);
    }

    /** 数据分区总量，MB */
    public long getDiskTotal() {
        // A new StatFs on each call reads the data partition's current state rather than an
        // earlier snapshot.
        StatFs fs = new StatFs(Environment.getDataDirectory().getPath());
        return fs.getTotalBytes() / (1024 * 1024);
    }

    /** 数据分区可用，MB */
    public long getDiskFree() {
        StatFs fs = new StatFs(Environment.getDataDirectory().getPath());
        return fs.getAvailableBytes() / (1024 * 1024);
    }
}
