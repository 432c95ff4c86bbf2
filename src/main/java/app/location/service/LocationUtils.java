/*
 * Thin wrapper over AMapLocationUtils. Each newInstance call returns a new object. Its methods
 * forward to the inherited start and getStoredValue; startLocating passes no callback and the tag
 * "startLocating".
 */
package app.location.service;

import android.content.Context;

import app.location.request.AMapLocationUtils;

/**
 * 定位入口：每次取一个新的高德定位工具
 */
public class LocationUtils extends AMapLocationUtils {

    public static LocationUtils newInstance() {
        return new LocationUtils();
    }

    /**
     * 定位一次，结果交给 callback（可为 null，只保存定位结果）
     */
    public void startClient(Context context, LocationCallback callback, String tag) {
        start(context, callback, tag);
    }

    /**
     * 启动时定位一次，保存定位结果
     */
    public void startLocating(Context context) {
        start(context, null, "startLocating");
    }

    /**
     * 读取已保存的定位值
     */
    public String getString(Context context, String key, String defValue) {
        return getStoredValue(context, key, defValue);
    }
}
