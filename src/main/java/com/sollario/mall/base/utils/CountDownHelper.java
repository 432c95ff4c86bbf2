/*
 * Countdown that adds only a factory working from an end timestamp. Everything else goes straight
 * to CustomCountDownTimer.
 */
package com.sollario.mall.base.utils;

/**
 * 带格式化的倒计时：CustomCountDownTimer 的另一个名字。
 */
public class CountDownHelper extends CustomCountDownTimer {

    public CountDownHelper(long millisInFuture, long countDownInterval, CountDownListener listener) {
        super(millisInFuture, countDownInterval, listener);
    }

    /**
     * 以时间戳（秒）和回调间隔创建计时器，剩余时间按服务器当前时间计算
     */
    public static CountDownHelper createFromTimestamp(long endTimestampSeconds, long tickIntervalMillis, CountDownListener listener) {
        // Seconds left times 1000; an end at 1000 with server time 940 gives 60000 ms. An end
        // already in the past gives a negative value, which is passed on unchanged.
        long offset = (endTimestampSeconds - DateUtils.getInstance().getServerTimeSeconds()) * 1000;
        return new CountDownHelper(offset, tickIntervalMillis, listener);
    }
}
