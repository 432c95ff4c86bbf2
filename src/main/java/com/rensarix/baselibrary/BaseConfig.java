/*
 * Stores the process-wide Context and a debug flag in static fields that other classes read
 * directly. For example, EnKeyUtils loads its key string through BaseConfig.context, so one of
 * these init methods must run first.
 */
package com.rensarix.baselibrary;

import android.content.Context;

import com.rensarix.baselibrary.http.httpHead.HeadUtils;

import app.db.BaseDbHelper;

/**
 * 基础库初始化：数据库与网络头
 */
public class BaseConfig {
    public static Context context;
    public static boolean isDebug = false;

    /**
     * 初始化基础数据库（城市表、版本表）
     */
    public void InitBaseDB(Context context) {
        BaseConfig.context = context;
        // Only triggers creation of the helper; the returned instance is not kept here.
        BaseDbHelper.getInstance(context);
    }

    /**
     * 初始化基础数据：Token 与客户端信息头
     */
    public void InitBaseData(Context context, String token, boolean debug) {
        BaseConfig.context = context;
        // This flag is separate from Logger's flag, which this method does not set.
        isDebug = debug;
        HeadUtils.getInstance().init(context, token);
    }
}
