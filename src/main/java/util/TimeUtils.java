/*
 * Formats millisecond timestamps with a caller's pattern; formatTime, formatDate and
 * formatByPattern only delegate to format.
 */
package util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化基础方法
 */
public class TimeUtils {

    /**
     * 按 pattern 格式化毫秒时间戳
     */
    public static String format(long millis, String pattern) {
        // A new formatter per call, since SimpleDateFormat is not thread-safe; Locale.CHINA sets
        // names such as weekdays, while the zone stays the device default.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    public static String formatTime(long millis, String pattern) {
        return format(millis, pattern);
    }

    public static String formatDate(long millis, String pattern) {
        return format(millis, pattern);
    }

    public static String formatByPattern(long millis, String pattern) {
        return format(millis, pattern);
    }

    public static Calendar getCalendar() {
        return Calendar.getInstance(Locale.CHINA);
    }
}
