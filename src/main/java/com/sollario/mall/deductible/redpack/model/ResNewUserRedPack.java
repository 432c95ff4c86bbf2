/*
 * Holds a new-user red pack activity response as a serializable bean: activity code and title,
 * start and end times, join and activity status, and the prize with its type. Its fields are a
 * subset of those in ResActiveInfo, without join count, receive status, prize style or stock.
 * Apart from toString, the members only get and set fields.
 */
package com.sollario.mall.deductible.redpack.model;

import java.io.Serializable;

/**
 * 获取新用户红包
 */
public class ResNewUserRedPack implements Serializable {

    private String activeCode;
    private String activeTitle;
    private long endTime;
    /**
     * No status constants are declared in this class; if never set, this field and activeStatus
     * read 0.
     */
    private int joinStatus;
    /**
     * prizeInfo may be null; toString prints a null title in that case.
     */
    private PrizeInfoBean prizeInfo;
    private int prizeType;
    private long startTime;
    private int activeStatus;

    public String getActiveCode() {
        return activeCode;
    }

    public void setActiveCode(String activeCode) {
        this.activeCode = activeCode;
    }

    public int getActiveStatus() {
        return activeStatus;
    }

    public void setActiveStatus(int activeStatus) {
        this.activeStatus = activeStatus;
    }

    public String getActiveTitle() {
        return activeTitle;
    }

    public void setActiveTitle(String activeTitle) {
        this.activeTitle = activeTitle;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getJoinStatus() {
        return joinStatus;
    }

    public void setJoinStatus(int joinStatus) {
        this.joinStatus = joinStatus;
    }

    public PrizeInfoBean getPrizeInfo() {
        return prizeInfo;
    }

    public void setPrizeInfo(PrizeInfoBean prizeInfo) {
        this.prizeInfo = prizeInfo;
    }

    public int getPrizeType() {
        return prizeType;
    }

    public void setPrizeType(int prizeType) {
        this.prizeType = prizeType;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * Prints a null title when prizeInfo is null.
     */
    @Override
    public String toString() {
        // Prints only activeTitle and the prize title, so times and statuses never show in logs.
        return "ResNewUserRedPack{" +
                "activeTitle=" + activeTitle +
                ", title=" + (prizeInfo == null ? null : prizeInfo.getTitle()) +
                '}';
    }
}
