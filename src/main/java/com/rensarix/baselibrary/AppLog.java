/*
 * log forwards to Logger.i, so its output appears only when Logger debug is enabled.
 */
package com.rensarix.baselibrary;

/**
 * 日志输出：Logger 的另一个名字。
 */
public class AppLog extends Logger {

    public static void log(String tag, String msg) {
        i(tag, msg);
    }
}
