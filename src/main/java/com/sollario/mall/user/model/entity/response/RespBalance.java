/*
 * Reports the points balance: the available amount in fen, a status flag, a text, and a list of
 * BatchList entries that splits the points by expiry time.
 */
package com.sollario.mall.user.model.entity.response;

import java.io.Serializable;
import java.util.List;

/**
 * Points balance (fen). balanceStatus 1: no points account; batchList: amounts by expiry.
 */
public class RespBalance implements Serializable {
    /**
     * availableAmount is in fen, so 1999 stands for 19.99 yuan; read balanceStatus first, since 1
     * means there is no points account.
     */
    private int availableAmount;
    private int balanceStatus;
    private String text;
    /**
     * batchList is null when never set, so check it before iterating.
     */
    private List<BatchList> batchList;

    public int getAvailableAmount() {
        return availableAmount;
    }

    public void setAvailableAmount(int availableAmount) {
        this.availableAmount = availableAmount;
    }

    public int getBalanceStatus() {
        return balanceStatus;
    }

    public void setBalanceStatus(int balanceStatus) {
        this.balanceStatus = balanceStatus;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<BatchList> getBatchList() {
        return batchList;
    }

    public void setBatchList(List<BatchList> batchList) {
        this.batchList = batchList;
    }

    /**
     * Points that expire at one time (seconds).
     */
    public static class BatchList implements Serializable {
        /**
         * amount is in fen like availableAmount; endTime is in seconds, so multiply it by 1000
         * before building a java.util.Date.
         */
        private int amount;
        private long endTime;

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }
    }
}
