/*
 * Returns the current time in milliseconds. A registered TimeListener takes precedence over the
 * system clock, but only while it reports a positive value.
 */
package com.rensarix.datareport.utils;

import java.io.Serializable;

public class ReportDateUtils implements Serializable {
    private static TimeListener listener;

    public interface TimeListener {
        long getTimeMillis();
    }

    /**
     * 获取当前毫秒数，监听器提供的时间将优先返回
     */
    public static long getCurrentTimeMillis() {
        TimeListener listener = ReportDateUtils.listener;
        // A listener that returns zero or a negative value falls through to
        // System.currentTimeMillis(). The listener is queried a second time for the value that is
        // returned.
        if (listener != null && listener.getTimeMillis() > 0) {
            return ReportDateUtils.listener.getTimeMillis();
        }
        return System.currentTimeMillis();
    }

    public static void setListener(TimeListener listener){
        ReportDateUtils.listener = listener;
    }
}
