/*
 * Wraps Android's CountDownTimer so that each tick turns the remaining milliseconds into display
 * text in one of eight formats and hands it to a CountDownListener. The static factories build a
 * timer from a plain number of seconds, or from an end timestamp measured against DateUtils'
 * server-adjusted clock. onTick stores the remaining time and calls notifyFormatted.
 * notifyFormatted splits that time into days, hours, minutes, seconds and milliseconds, picks a
 * formatter by formatType and forwards the text; onFinish only forwards the finish signal.
 * setFormatType works before or during the countdown and takes effect on the next tick.
 */
package com.sollario.mall.base.utils;

import android.os.CountDownTimer;

import com.rensarix.baselibrary.Logger;

/**
 * 自定义带格式化的 CountDownTimer：在 onTick 中计算剩余时间并以指定格式返回字符串
 */
public class CustomCountDownTimer extends CountDownTimer {

    /**
     * Last value received in onTick; notifyFormatted reads only this field, so it must be set
     * before each formatting pass.
     */
    private long remainingMillis;
    /**
     * May be null; both callbacks are then skipped without error.
     */
    private CountDownListener listener;
    /**
     * Chooses the branch in notifyFormatted; a value outside the FORMAT_ constants falls to the
     * default branch, which emits the raw millisecond count.
     */
    private int formatType = 1; // 默认 HH:mm:ss

    /**
     * The interval goes straight to CountDownTimer, so it sets both how often onTick fires and how
     * often the listener gets new text.
     */
    public CustomCountDownTimer(long millisInFuture, long countDownInterval, CountDownListener listener) {
        super(millisInFuture, countDownInterval);
        this.listener = listener;
    }

    /**
     * 以秒为单位创建计时器并设置显示回调
     */
    public static CustomCountDownTimer createFromSeconds(int remainingSeconds, CountDownListener listener) {
        // Multiplying by 1000L widens to long before the product, so a large input such as
        // 3,000,000 seconds does not overflow int.
        long totalMillis = remainingSeconds * 1000L;
        CustomCountDownTimer timer = new CustomCountDownTimer(totalMillis, 1000, listener);
        return timer;
    }

    /**
     * 以时间戳（秒）创建计时器，内部会计算与服务器当前时间差作为 millisInFuture，使用 1000ms 回调间隔
     */
    public static CustomCountDownTimer createFromTimestampSeconds(long endTimestampSeconds, final CountDownListener listener) {
        return createFromTimestamp(endTimestampSeconds, 1000L, listener);
    }

    /**
     * 以时间戳（秒）和回调间隔创建计时器
     */
    public static CustomCountDownTimer createFromTimestamp(long endTimestampSeconds, long tickIntervalMillis, final CountDownListener listener) {
        // Only used for the log line below; the end timestamp is in seconds, so it is scaled to
        // milliseconds for formatting.
        String timeStr = DateUtils.format(endTimestampSeconds * 1000L, "yyyy-MM-dd HH:mm:ss");
        // Seconds left until the end time by the server-adjusted clock; an end time already passed
        // gives zero or less, e.g. end 1000 s with server time 1010 s gives -10 s, which becomes
        // -10000 ms.
        long offset = endTimestampSeconds - DateUtils.getInstance().getServerTimeSeconds();
        offset = offset * 1000;
        Logger.i("CustomCountDownTimer", "millisInFuture = " + offset + ", time = " + timeStr);
        return new CustomCountDownTimer(offset, tickIntervalMillis, listener);
    }

    // 不使用 String.format，手动补零
    private String padTwoDigits(int value) {
        // Pads single digits only: 7 becomes "07", 12 stays "12", and 123 stays "123" rather than
        // being cut.
        return value >= 10 ? value + "" : "0" + value;
    }

    /**
     * Takes hour before day. Days are folded into hours, so the clock never shows a day field: 1
     * day 2 h 3 m 4 s gives "26:03:04", and with no hours 59 m 5 s gives "59:05".
     */
    private String formatHms(int hour, int day, int minute, int second) {
        if (day > 0) {
            hour = day * 24 + hour;
            return padTwoDigits(hour) + ":" + padTwoDigits(minute) + ":" + padTwoDigits(second);
        } else if (hour > 0) {
            return padTwoDigits(hour) + ":" + padTwoDigits(minute) + ":" + padTwoDigits(second);
        } else {
            return padTwoDigits(minute) + ":" + padTwoDigits(second);
        }
    }

    /**
     * The leading unit is unpadded and the lower units are padded: 1 day 2 h 3 m 4 s gives
     * "1天02时03分04秒", while 3 m 4 s gives "03分04秒".
     */
    private String formatChineseHms(int hour, int day, int minute, int second) {
        if (day > 0) {
            return day + "天" + padTwoDigits(hour) + "时" + padTwoDigits(minute) + "分" + padTwoDigits(second) + "秒";
        } else if (hour > 0) {
            return hour + "时" + padTwoDigits(minute) + "分" + padTwoDigits(second) + "秒";
        } else {
            return padTwoDigits(minute) + "分" + padTwoDigits(second) + "秒";
        }
    }

    /**
     * Like formatChineseHms but without seconds, which are dropped, so 59 s left shows as "00分".
     */
    private String formatChineseHm(int h, int d, int m) {
        if (d > 0) {
            return d + "天" + padTwoDigits(h) + "时" + padTwoDigits(m) + "分";
        } else if (h > 0) {
            return h + "时" + padTwoDigits(m) + "分";
        } else {
            return padTwoDigits(m) + "分";
        }
    }

    /**
     * Minutes and seconds are truncated, so 2 h 59 m shows as "2小时", and anything under an hour
     * shows "0小时".
     */
    private String formatChineseHour(int h, int d) {
        if (d > 0) {
            return d + "天" + padTwoDigits(h) + "小时";
        } else {
            return h + "小时";
        }
    }

    /**
     * Example: 1 day 1 h 1 m 1 s 500 ms gives "25:01:01.5". The last digit is tenths of a second,
     * so 99 ms shows as 0.
     */
    private String formatWithMillis(int d, int h, int m, int s, int ms) {
        // 毫秒按除以 100 显示（例如 0 ~ 999 -> 0 ~ 9）
        StringBuilder sb = new StringBuilder();
        if (d > 0) {
            // 天合并到小时显示
            h = d * 24 + h;
        }
        sb.append(h > 0 ? padTwoDigits(h) : "00").append(":");
        sb.append(m > 0 ? padTwoDigits(m) : "00").append(":");
        sb.append(s > 0 ? padTwoDigits(s) : "00").append(".");
        sb.append(ms > 0 ? (ms / 100) : "0");
        return sb.toString();
    }

    /**
     * Unlike formatHoursHms, days stay a separate prefix and hours stay under 24, e.g.
     * "1天01:01:01"; with no days the prefix is omitted.
     */
    private String formatDaysHms(int d, int h, int m, int s) {
        StringBuilder sb = new StringBuilder();
        if (d > 0) {
            sb.append(d).append("天");
        }
        sb.append(h > 0 ? padTwoDigits(h) : "00").append(":");
        sb.append(m > 0 ? padTwoDigits(m) : "00").append(":");
        sb.append(s > 0 ? padTwoDigits(s) : "00");
        return sb.toString();
    }

    /**
     * Same text as formatHms for spans of an hour or more, but it always keeps the hour field, so
     * 5 m 3 s gives "00:05:03" instead of "05:03".
     */
    private String formatHoursHms(int d, int h, int m, int s) {
        StringBuilder sb = new StringBuilder();
        if (d > 0) {
            // 把天合并为小时
            h = d * 24 + h;
        }
        sb.append(h > 0 ? padTwoDigits(h) : "00").append(":");
        sb.append(m > 0 ? padTwoDigits(m) : "00").append(":");
        sb.append(s > 0 ? padTwoDigits(s) : "00");
        return sb.toString();
    }

    /**
     * Splits remainingMillis by subtracting each larger unit before dividing by the next. Example:
     * 90,061,500 ms takes the day branch and yields day 1, h 1, m 1, s 1, ms 500. Format 1 then
     * gives "25:01:01", format 2 gives "1天01时01分01秒" and format 8 gives "90061".
     */
    private void notifyFormatted() {
        int day = 0;
        int h, m, s, ms;
        // The subtractions use a long day unit (24 * 60 * 60 * 1000L), so a day count times
        // 86,400,000 does not overflow int.
        if (remainingMillis >= (24 * 60 * 60 * 1000)) { // 天
            day = (int) (remainingMillis / (24 * 60 * 60 * 1000));
            h = (int) ((remainingMillis - day * (24 * 60 * 60 * 1000L)) / (60 * 60 * 1000));
            m = (int) ((remainingMillis - day * (24 * 60 * 60 * 1000L) - h * (60 * 60 * 1000)) / (60 * 1000));
            s = (int) ((remainingMillis - day * (24 * 60 * 60 * 1000L) - h * (60 * 60 * 1000) - m * (60 * 1000)) / (1000));
            ms = (int) ((remainingMillis - day * (24 * 60 * 60 * 1000L) - h * (60 * 60 * 1000) - m * (60 * 1000)) - (s * 1000));
        } else if (remainingMillis < (60 * 60 * 1000)) {
            m = (int) (remainingMillis / (60 * 1000));
            s = (int) ((remainingMillis - m * (60 * 1000)) / 1000);
            ms = (int) (remainingMillis - m * (60 * 1000) - s * 1000);
            h = 0;
        } else {
            h = (int) (remainingMillis / (60 * 60 * 1000));
            m = (int) ((remainingMillis - h * (60 * 60 * 1000)) / (60 * 1000));
            s = (int) ((remainingMillis - h * (60 * 60 * 1000) - m * (60 * 1000)) / (1000));
            ms = (int) ((remainingMillis - h * (60 * 60 * 1000) - m * (60 * 1000)) - (s * 1000));
        }

        String out;
        switch (formatType) {
            case FORMAT_HH_MM_SS:
                out = formatHms(h, day, m, s);
                break;
            case FORMAT_CHINESE_HMS:
                out = formatChineseHms(h, day, m, s);
                break;
            case FORMAT_CHINESE_HM:
                out = formatChineseHm(h, day, m);
                break;
            case FORMAT_CHINESE_HOUR:
                out = formatChineseHour(h, day);
                break;
            case FORMAT_WITH_MILLIS:
                out = formatWithMillis(day, h, m, s, ms);
                break;
            case FORMAT_DAYS_HMS:
                out = formatDaysHms(day, h, m, s);
                break;
            case FORMAT_HOURS_HMS:
                out = formatHoursHms(day, h, m, s);
                break;
            case FORMAT_SECONDS: {
                // 当为秒时直接返回剩余毫秒转秒（四舍五入不做）
                if (remainingMillis > 0) {
                    out = "" + (int) (remainingMillis / 1000);
                } else {
                    out = "0";
                }
                break;
            }
            default:
                out = remainingMillis + "";
                break;
        }

        // Text is delivered only from onTick; when the timer ends, onFinish sends no final
        // formatted value.
        if (listener != null) listener.onTextUpdate(out);
    }

    /**
     * onTextUpdate receives the formatted remaining time on each tick; onFinish is called once the
     * underlying CountDownTimer finishes.
     */
    public interface CountDownListener {
        void onTextUpdate(String formatted);

        void onFinish();
    }

    // 格式化类型常量
    public static final int FORMAT_HH_MM_SS = 1; // HH:mm:ss
    /**
     * Values 1 to 8 match the switch cases in notifyFormatted; 1 is also the field default.
     */
    public static final int FORMAT_CHINESE_HMS = 2; // 中文 时分秒
    public static final int FORMAT_CHINESE_HM = 3; // 中文 天时分
    public static final int FORMAT_CHINESE_HOUR = 4; // 中文 小时
    public static final int FORMAT_WITH_MILLIS = 5; // HH:mm:ss.S
    public static final int FORMAT_DAYS_HMS = 6; // 天 + HH:mm:ss
    public static final int FORMAT_HOURS_HMS = 7; // (合并天小时) HH:mm:ss
    public static final int FORMAT_SECONDS = 8; // 仅秒

    /**
     * 设置显示格式类型（参见常量）
     */
    public CustomCountDownTimer setFormatType(int formatType) {
        // Returns this so it can be chained onto a factory call; a change made mid-countdown shows
        // on the next tick.
        this.formatType = formatType;
        return this;
    }

    @Override
    public void onFinish() {
        if (listener != null) listener.onFinish();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Must be stored before notifyFormatted, which reads the field rather than taking a
        // parameter.
        remainingMillis = millisUntilFinished;
        notifyFormatted();
    }
}
