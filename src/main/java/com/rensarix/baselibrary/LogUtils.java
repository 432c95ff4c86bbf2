/*
 * log writes at info level only in debug mode, while logError always writes through Logger.e.
 */
package com.rensarix.baselibrary;

/**
 * 日志输出：Logger 的另一个名字。
 */
public class LogUtils extends Logger {

    public static void log(String tag, String msg) {
        i(tag, msg);
    }

    public static void logError(String tag, String msg) {
        e(tag, msg);
    }
}
