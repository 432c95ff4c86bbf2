/*
 * Carries one entry of a balance history as a serializable bean; every getter returns exactly what
 * its setter stored, with no checks or conversions.
 */
package com.sollario.mall.user.model.entity.response;

import java.io.Serializable;

/**
 * One balance record: change (fen, negative for spending), remaining amount, remark, time (seconds).
 */
public class RespBalanceList implements Serializable {
    private String tradeSeq;
    /**
     * An int in fen, so the largest amount it can hold is Integer.MAX_VALUE fen, about 21.47
     * million yuan.
     */
    private int balanceAmount;
    private int remainAmount;
    private String remark;
    /**
     * Seconds, so multiply by 1000L before building a java.util.Date, which counts milliseconds.
     */
    private long createdAt;

    public String getTradeSeq() {
        return tradeSeq;
    }

    public void setTradeSeq(String tradeSeq) {
        this.tradeSeq = tradeSeq;
    }

    public int getBalanceAmount() {
        return balanceAmount;
    }

    public void setBalanceAmount(int balanceAmount) {
        this.balanceAmount = balanceAmount;
    }

    public int getRemainAmount() {
        return remainAmount;
    }

    public void setRemainAmount(int remainAmount) {
        this.remainAmount = remainAmount;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }
}
