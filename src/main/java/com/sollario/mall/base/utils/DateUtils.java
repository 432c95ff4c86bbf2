/*
 * Date and time helpers built on TimeUtils. Static formatters turn second or millisecond
 * timestamps into date, time, weekday and relative-day strings, and a singleton keeps the offset
 * between the server clock and the device clock. updateServerTime stores that offset from a server
 * timestamp; after that, getServerTimeSeconds and getServerTimeMillis return the device time
 * shifted by it. isSameDay and the relative formatters compare against that server-adjusted day.
 * Until the first successful update the device clock is used as is, and most helpers return an
 * empty string for a timestamp of zero or less.
 */
package com.sollario.mall.base.utils;

import com.rensarix.baselibrary.Logger;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import app.util.StringUtils;
import util.TimeUtils;

/**
 * <p>
 * 描述：日期时间相关工具类
 */
public class DateUtils extends TimeUtils {
    /**
     * Last server time in seconds; zero means no update has been received, and the device clock is
     * then used unshifted.
     */
    private static long serverTime = 0;
    /**
     * Server time minus device time in seconds, shared by every caller; positive when the server
     * is ahead.
     */
    private static long timeOffset = 0;
    private final static DateUtils INSTANCE = new DateUtils();

    protected DateUtils() {
    }
    /**
     * Takes seconds, scaled to milliseconds for the inherited format.
     */
    public static String formatYear(long timestamp) {
        return format(timestamp * 1000, "yyyy");
    }

    /**
     * 是否为当前年份
     *
     * @param year 时间戳，秒
     */
    public static boolean isThisYear(long year) {
        if (year <= 0) {
            return false;
        }
        String y = format(year * 1000, "yyyy");
        // Compares against the device year from Calendar.getInstance, not the server clock.
        int oy = Calendar.getInstance().get(Calendar.YEAR);

        return oy == Integer.parseInt(y);
    }
    /**
     * Mutates the passed calendar to midnight of its own day and returns that instant in seconds,
     * so the caller's calendar loses its time of day.
     */
    public static long truncateToDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis() / 1000;
    }
    /**
     * Expects str to start with yyyy-MM-dd and reads year, month and day at fixed positions; a
     * shorter or differently laid-out string throws. Example: "2017-03-16" with "周" yields "周四".
     */
    public static String appendWeekday(String str, String addString) {
        String week = "";
        if ("".equals(str))
            return "";

        int y = Integer.valueOf(str.substring(0, 4));
        // Calendar months are zero-based, so "03" becomes 2.
        int m = Integer.valueOf(str.substring(5, 7)) - 1;
        int d = Integer.valueOf(str.substring(8, 10));

        Calendar calendar = getCalendar();
        calendar.set(y, m, d);

        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 maps Sunday to
        // case 0.
        switch (calendar.get(Calendar.DAY_OF_WEEK) - 1) {
            case 0:
                week = "日";
                break;
            case 1:
                week = "一";
                break;
            case 2:
                week = "二";
                break;
            case 3:
                week = "三";
                break;
            case 4:
                week = "四";
                break;
            case 5:
                week = "五";
                break;
            case 6:
                week = "六";
                break;
            default:
                break;
        }
        return addString + week;
    }

    /**
     * 是否与服务器当前时间为同一天
     *
     * @param day
     *            时间戳，秒
     */
    public static boolean isSameDay(long day) {
        // Reads the server-adjusted date first, then reuses the same calendar for the argument, so
        // both dates are taken in the same time zone.
        boolean ret = false;
        if (day <= 0) {
            return false;
        }
        Calendar temp = getCalendar();
        temp.setTimeInMillis(getInstance().getServerTimeSeconds() * 1000);
        int tempDay = temp.get(Calendar.DAY_OF_MONTH);
        int tempMonth = temp.get(Calendar.MONTH);
        int tempYear = temp.get(Calendar.YEAR);

        temp.setTimeInMillis(day * 1000);

        if (tempYear == temp.get(Calendar.YEAR)
                && tempMonth == temp.get(Calendar.MONTH)
                && tempDay == temp.get(Calendar.DAY_OF_MONTH)) {
            ret = true;
        } else
            ret = false;
        return ret;
    }

    /**
     * Converts an hour range to whole days by rounding up. (10, 20) gives day counts 1 and 1 and
     * returns "10小时"; (12, 36) gives 1 and 2 and returns "12~36小时"; (48, 72) returns "2~3天"; (25,
     * 30) rounds both ends to 2 and returns "2天".
     */
    public static String formatHourRange(int hourS, int hourE) {
        int hS = (int) Math.ceil(hourS / 24.0);
        int hE = (int) Math.ceil(hourE / 24.0);
        String result = "";
        if (hourS == hourE || hS == hE) {
            if (hourS < 24)
                result = hourS + "小时";
            else
                result = hS + "天";
        } else {
            // Only hourS decides the unit, so a range starting below a day is shown in hours
            // however large hourE is.
            if (hourS < 24)
                result = hourS + "~" + hourE + "小时";
            else
                result = hS + "~" + hE + "天";
        }
        return result;
    }

    /**
     * 获取格式化日期:2017-03-16
     */
    public static String formatDate(long timestamp) {
        // Takes seconds; input of zero or less, or a formatting exception, yields an empty string.
        String time = "";
        if (timestamp <= 0) {
            return time;
        }
        try {
            String format = "yyyy-MM-dd";
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            sdf.applyPattern("yyyy-MM-dd");
            time = sdf.format(new Date(timestamp * 1000));
        } catch (Exception e) {
            Logger.e("DateUtils", "getFormatDate  : " + e.getMessage());
        }
        return time;
    }
    /**
     * 获取格式化日期 : 2017.03.16
     */
    public static String formatDateDots(long timestamp) {
        // Same as formatDate but with dots, e.g. 2017.03.16; also takes seconds.
        String time = "";
        if (timestamp <= 0) {
            return time;
        }
        try {
            String format = "yyyy.MM.dd";
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            sdf.applyPattern("yyyy.MM.dd");
            time = sdf.format(new Date(timestamp * 1000));
        } catch (Exception e) {
            Logger.e("DateUtils", "getFormatNoTime  : " + e.getMessage());
        }
        return time;
    }

    /*** 获取指定格式日期时间 yyyy-MM-dd HH:mm:ss */
    public static String formatDateTime(long millis) {
        // Unlike formatDate, this takes milliseconds directly.
        String time = "";
        if (millis <= 0) {
            return time;
        }
        try {
            String format = "yyyy-MM-dd HH:mm:ss";
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            sdf.applyPattern(format);
            time = sdf.format(new Date(millis));
        } catch (Exception e) {
            Logger.e("DateUtils", "getFormatTime  : " + e.getMessage());
        }
        return time;
    }
    /*** 获取指定格式日期时间 yyyy-MM-dd HH:mm */
    public static String formatDateMinute(long millis) {
        // Takes milliseconds; same as formatDateTime without the seconds field.
        String time = "";
        if (millis <= 0) {
            return time;
        }
        try {
            String format = "yyyy-MM-dd HH:mm";
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            sdf.applyPattern(format);
            time = sdf.format(new Date(millis));
        } catch (Exception e) {
            Logger.e("DateUtils", "getFormatTime  : " + e.getMessage());
        }
        return time;
    }

    /** 指定格式日期时间 HH:mm */
    public static String formatHourMinute(long timestamp) {
        // Takes seconds; has no try/catch, so an exception from SimpleDateFormat reaches the
        // caller.
        if (timestamp <= 0)
            return "";
        String format = "HH:mm";
        SimpleDateFormat temp = new SimpleDateFormat(format);
        return temp.format(new Date(timestamp * 1000));
    }

    public static DateUtils getInstance() {
        return INSTANCE;
    }

    /**
     * <p>
     * 意义：获取指定月份号
     * 参数： @param timestamp 时间戳
     * 返回值：String 月份
     */
    public static String formatMonth(long timestamp) {
        // Takes seconds and returns the two-digit month, e.g. "03"; there is no guard for input of
        // zero or less.
        String format = "MM";
        return format(timestamp * 1000,
                format);
    }

    /**
     * <p>
     * 意义：获取指定日期号
     * 参数： @param timestamp 时间戳
     * 返回值：String 月-日
     */
    public static String formatMonthDay(long timestamp) {
        String format = "MM-dd";
        return format(timestamp * 1000,
                format);
    }
    /**
     * <p>
     * 意义：上映日期判断
     * 参数： @param day 秒 @param status 上映状态
     * 返回值：String
     */
    public static String formatMoviePremiere(long day, int status) {
        if (day <= 0)
            return "";
        try {
            String time = "";
            Calendar calendar = getCalendar();
            calendar.setTime(new Date(day * 1000));
            int y = calendar.get(Calendar.YEAR);
            int m = calendar.get(Calendar.MONTH) + 1;
            int d = calendar.get(Calendar.DAY_OF_MONTH);
            calendar = getCalendar();
            // Statuses 0, 1 and 2 all yield "待定". Only status 3 formats the date, and any other
            // status yields an empty string.
            if (0 == status)
                return "待定";

            switch (status) {
                case 0:
                    time = "待定";
                    break;
                case 1:
                    time = "待定";
                    break;
                case 2:
                    time = "待定";
                    break;
                case 3:// 已经上映了
                    // The year is shown only when it differs from the current calendar year, e.g.
                    // "2016年3月16日" versus "3月16日"; month and day are not padded.
                    if (y != calendar.get(Calendar.YEAR))
                        time = y + "年" + m + "月" + d + "日";
                    else
                        time = m + "月" + d + "日";
                    break;
                default:
                    break;
            }
            return time;
        } catch (Exception e) {
            Logger.e("DateUtils", "getMoviePremiere  : " + e.getMessage());
        }
        return "";
    }


    /**
     * 获取当前年份
     */
    public static int getCurrentYear() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.YEAR);
    }
    public static String formatRelativeDay(long timestamp) {
        String time = "";
        if (timestamp <= 0)
            return time;
        // Takes seconds. A timestamp on the server's current day shows as HH:mm. If adding 86400
        // seconds lands on today, it shows "昨天"; otherwise it shows the full date with dots.
        if (isSameDay(timestamp)) // 今日
            time = format(timestamp * 1000, "HH:mm");
        else if (isSameDay(86400 + timestamp)) // 一天 = 86400 秒
            time = "昨天";
        else
            time = format(timestamp * 1000, "yyyy.MM.dd");
        return time;
    }

    public static String formatWeekdayName(long day) {
        if (day <= 0)
            return "";
        String week = "";
        Calendar calendar = getCalendar();
        calendar.setTime(new Date(day * 1000));
        switch (calendar.get(Calendar.DAY_OF_WEEK) - 1) {
            case 0:
                week = "周日";
                break;
            case 1:
                week = "周一";
                break;
            case 2:
                week = "周二";
                break;
            case 3:
                week = "周三";
                break;
            case 4:
                week = "周四";
                break;
            case 5:
                week = "周五";
                break;
            case 6:
                week = "周六";
                break;
            default:
                break;
        }
        return week;
    }

    public static String formatWeekdayFromTime(long time) {
        if (time <= 0)
            return "";
        // Takes milliseconds, formats them as yyyy-MM-dd HH:mm:ss, then lets weekdayOf prefix the
        // weekday character with "星期".
        return weekdayOf(format(time, "yyyy-MM-dd HH:mm:ss"));
    }

    public static String weekdayOf(String timeString) {
        if (StringUtils.isEmpty(timeString))
            return "";
        return appendWeekday(timeString, "星期");
    }


    /**
     * 更新服务器时间
     *
     * @param hd 服务器时间戳，秒
     */
    public void updateServerTime(String hd) {
        // Expects the server time as a decimal string of seconds; an empty or unparsable value
        // leaves the previous time and offset in place.
        if (StringUtils.isEmpty(hd))
            return;
        Logger.i("DateUtils", "updateServerTime  : " + hd);
        try {
            Long timeInTime = Long.parseLong(hd);
            serverTime = timeInTime;
            // Example: server time 1,000,100 s against device time 1,000,000 s gives an offset of
            // 100, which is added to every later device reading.
            timeOffset = serverTime - System.currentTimeMillis() / 1000;
        } catch (Exception e) {
            Logger.e("DateUtils", "updateServerTime  : " + e.getMessage());
        }
        // Runs even when parsing failed, and then logs the previously stored server time.
        String timeLog = format(serverTime * 1000, "yyyy-MM-dd HH:mm:ss");
        Logger.i("DateUtils", "serverTime  : " + timeLog);
    }

    /**
     * Takes seconds. The MM月dd日 date is prefixed with "今天" when it is the server's current day and
     * with "明天" when one day earlier is the current day. Otherwise it is prefixed with "周" plus
     * the weekday character.
     */
    public String formatRelativeDate(long timestamp) {
        String time = "";
        if (timestamp <= 0)
            return time;
        timestamp = timestamp * 1000;
        time = format(timestamp, "MM月dd日");
        if (isSameDay(timestamp / 1000)) {
            time = "今天" + time;
        } else if (isSameDay(timestamp / 1000 - 24 * 60 * 60)) {
            time = "明天" + time;
        } else {
            time = formatWeekdayWithTime(timestamp, "周") + time;
        }
        return time;
    }

    /**
     * Device time in seconds plus the stored offset; before any update the offset is not applied.
     */
    public Long getServerTimeSeconds() {
        if (serverTime == 0) {
            return System.currentTimeMillis() / 1000;
        } else {
            return System.currentTimeMillis() / 1000 + timeOffset;
        }
    }
    public Long getServerTimeMillis() {
        if (serverTime == 0) {
            return System.currentTimeMillis();
        } else {
            long millis = System.currentTimeMillis();
            // Builds the value as text: the offset-adjusted seconds followed by characters 10 to
            // 12 of the current millisecond count, which are its millisecond digits when the count
            // has 13 digits. The text is then parsed back into a long.
            return Long
                    .parseLong(millis / 1000 + timeOffset + "" + ("" + millis).substring(10, 13));
        }
    }

    /**
     * Takes milliseconds; appendWeekday then reads the date fields from the formatted string.
     */
    public String formatWeekdayWithTime(long time, String addString) {
        if (time <= 0)
            return "";

        String general = format(time, "yyyy-MM-dd HH:mm:ss");
        return appendWeekday(general, addString);
    }

    /**
     * 按 pattern 解析日期，格式不符时返回 null
     */
    public static Date parse(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern).parse(text);
        } catch (Exception e) {
            Logger.e("DateUtils", "parse  : " + e.getMessage());
        }
        return null;
    }

    public static Date parseDate(String text, String pattern) {
        return parse(text, pattern);
    }

    /** 当前时间按 pattern 格式化 */
    public static String formatNow(String pattern) {
        return format(System.currentTimeMillis(), pattern);
    }

    /** days 天后的此刻，毫秒 */
    public static long daysFromNow(int days) {
        Calendar calendar = getCalendar();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTimeInMillis();
    }

    /** 剩余时间（秒）：1天02时03分、2时03分、03分 */
    public static String formatRemaining(long seconds) {
        if (seconds < 0)
            seconds = 0;
        long d = seconds / 86400, h = seconds % 86400 / 3600, m = seconds % 3600 / 60;
        String mm = (m < 10 ? "0" : "") + m + "分";
        if (d > 0)
            return d + "天" + (h < 10 ? "0" : "") + h + "时" + mm;
        return h > 0 ? h + "时" + mm : mm;
    }

    // The names the callers use for the helpers above.
    public static String getWeekDay(String str, String addString) {
        return appendWeekday(str, addString);
    }

    public static String formatDayRange(int hourS, int hourE) {
        return formatHourRange(hourS, hourE);
    }

    public static String formatTime(long timestamp) {
        return formatRelativeDay(timestamp);
    }

    public static String getDayText(long millis) {
        return formatWeekdayFromTime(millis);
    }

    public static String formatDay(long millis) {
        return formatWeekdayFromTime(millis);
    }

    public static String getDayLabel(long millis) {
        return formatWeekdayFromTime(millis);
    }

    public Long currentTimeSeconds() {
        return getServerTimeSeconds();
    }

    public Long getCurrentTime() {
        return getServerTimeSeconds();
    }
}
