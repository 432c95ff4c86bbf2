/*
 * Static logging gate over android.util.Log: d and i check a shared debug flag, and e does not.
 */
package com.rensarix.baselibrary;

import android.util.Log;

/**
 * 日志输出，debug 关闭时只输出错误日志
 */
public class Logger {
    /**
     * Starts false, so nothing below error level is printed until setDebug(true) is called.
     */
    private static boolean debug = false;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into the text null before it is passed to Log.
        if (debug) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (debug) Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
