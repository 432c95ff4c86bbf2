/*
 * Keeps every timer it creates in one list so they can all be cancelled together, and optionally
 * caps how many may exist. Both create methods build a CustomCountDownTimer from an end timestamp,
 * add it to the list and return it; when a positive cap is reached, the existing timers are
 * cancelled and dropped before the new one is added. cancelAll leaves the list null, and the next
 * create call starts a new one.
 */
package com.sollario.mall.base.utils;

import android.os.CountDownTimer;

import com.rensarix.baselibrary.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 倒计时的管理器
 */

public class CountDownTimerManager {
    /**
     * A value of 0 or less means no cap. With a cap of 3, the fourth create call cancels the three
     * earlier timers and the list then holds only the new one.
     */
    private int maxTimers = -1; //最多的倒数时钟数
    private List<CustomCountDownTimer> timers = null; //用于管理所有的倒数时钟

    public CountDownTimerManager() {
        maxTimers = -1;
    }

    /***
     * 取消所有的倒数时钟
     */
    public void cancelAll() {
        synchronized (this) {
            synchronized (this) {
                if (timers != null) {
                    for (CountDownTimer curTimer : timers) {
                        if (curTimer != null) {
                            Logger.i("CustomCountDownTimer", "DestroyTimers  : ");
                            curTimer.cancel();
                        }
                    }
                    timers.clear();
                    timers = null;
                }
            }
        }
    }

    /***
     * 使用时间戳时间定义一个可扩展的计时器(指定时间间隔)
     *
     * @param endTimestamp    结束的时间
     * @param countDownInterval  时间间隔
     * @param countDownListener  触发监听
     */
    public CustomCountDownTimer createTimer(long endTimestamp, long countDownInterval, final CustomCountDownTimer.CountDownListener countDownListener) {
        if (maxTimers > 0 && timers != null && timers.size() >= maxTimers) {
            cancelAll();
        }
        CustomCountDownTimer timer = CustomCountDownTimer.createFromTimestamp(endTimestamp, countDownInterval, countDownListener);
        if (timers == null) {
            timers = new ArrayList<>();
        }
        timers.add(timer);
        return timer;
    }

    /***
     * 使用时间戳时间定义一个可扩展的计时器,默认的时间间隔为100
     *
     * @param endTimestamp    结束的时间
     * @param countDownListener 触发监听
     */
    public CustomCountDownTimer createTimerDefaultInterval(long endTimestamp, final CustomCountDownTimer.CountDownListener countDownListener) {
        if (maxTimers > 0 && timers != null && timers.size() >= maxTimers) {
            cancelAll();
        }
        // Same as createTimer with the interval fixed at 100.
        CustomCountDownTimer timer = CustomCountDownTimer.createFromTimestamp(endTimestamp, 100, countDownListener);
        if (timers == null) {
            timers = new ArrayList<>();
        }
        timers.add(timer);
        return timer;
    }

    /***
     * 设置最多的倒数时钟数
     * @param max 数值小于等于0的取消限制
     */
    public void setMaxTimers(int max) {
        maxTimers = max;
    }

}
