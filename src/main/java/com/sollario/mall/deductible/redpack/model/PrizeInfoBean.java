/*
 * Holds one won red packet as independent fields set one by one, with the numbers at 0 and the
 * strings null until their setters run.
 */
package com.sollario.mall.deductible.redpack.model;

import java.io.Serializable;

/**
 * The red packet won in a market activity (amounts in fen, times in seconds).
 */
public class PrizeInfoBean implements Serializable {
    private String luckyMoneyId;
    private String title;
    /**
     * totalAmount, availableAmount and canAddAmount are separate ints, and nothing here keeps one
     * of them within another.
     */
    private int totalAmount;
    private int availableAmount;
    private int canAddAmount;
    /**
     * A long of seconds; multiply by 1000 before handing it to java.util.Date or
     * System.currentTimeMillis comparisons, which count milliseconds.
     */
    private long effectEndTime;

    public String getLuckyMoneyId() {
        return luckyMoneyId;
    }

    public void setLuckyMoneyId(String luckyMoneyId) {
        this.luckyMoneyId = luckyMoneyId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(int totalAmount) {
        this.totalAmount = totalAmount;
    }

    public int getAvailableAmount() {
        return availableAmount;
    }

    public void setAvailableAmount(int availableAmount) {
        this.availableAmount = availableAmount;
    }

    public int getCanAddAmount() {
        return canAddAmount;
    }

    public void setCanAddAmount(int canAddAmount) {
        this.canAddAmount = canAddAmount;
    }

    public long getEffectEndTime() {
        return effectEndTime;
    }

    public void setEffectEndTime(long effectEndTime) {
        this.effectEndTime = effectEndTime;
    }
}
