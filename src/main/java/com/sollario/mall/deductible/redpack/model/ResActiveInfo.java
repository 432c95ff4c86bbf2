/*
 * Describes one activity and the current user's standing in it as a serializable bean: activity
 * code, title and time window, join and receive status, the prize it gives, and stock figures held
 * in three small nested beans. The status fields are plain ints whose meanings are the public int
 * constants at the top of the class, and nothing here checks that a stored value is one of them.
 * Every member is a getter or setter except toString, which reads the nested prize title through a
 * null guard.
 */
package com.sollario.mall.deductible.redpack.model;

import java.io.Serializable;

/**
 * 活动信息
 */
public class ResActiveInfo implements Serializable {

    /* 领取状态 */
    public static int ReceiveStatus_no_1 = 1;//未领取
    /**
     * The ReceiveStatus values are 1 and 2, so a receiveStatus that was never set reads 0 and
     * matches neither of them.
     */
    public static int ReceiveStatus_yes_2 = 2;//已领取

    /* 参与状态 */
    public static int JoinStatus_forbidJoin_0 = 0;//不可参与
    /**
     * JoinStatus_forbidJoin_0 equals the int default, so a joinStatus that was never set reads as
     * cannot join rather than as unknown.
     */
    public static int JoinStatus_canJoin_1 = 1;//可参与
    public static int JoinStatus_hasJoin_2 = 2;//已参与

    /* 活动状态 */
    public static int ActiveStatus_noStart_0 = 0;//未开始
    /**
     * ActiveStatus_noStart_0 also equals 0, so an activeStatus left unset reads as not started.
     */
    public static int ActiveStatus_hasOnline_1 = 1;//进行中
    public static int ActiveStatus_hasOffline_2 = 2;//已下线

    /* 活动期内参与限制范围类型 */
    public static int RangeType_twoTime_1 = 1;//(1) 2次
    /**
     * Only range types 1 and 4 are named; any other rangeType value in StockLimitBean has no
     * constant here.
     */
    public static int RangeType_oneTime_4 = 4;//(4) 一次

    private String activeCode;
    private String activeTitle;
    private long endTime;//活动结束时间
    private int joinCount;//活动参与次数
    private int joinStatus;//参与状态
    /**
     * prizeInfo may be null when not set; toString prints null for its title in that case.
     */
    private PrizeInfoBean prizeInfo;
    private PrizeStyleBean prizeStyle;
    private int prizeType;
    private int receiveStatus;
    private long startTime;
    /**
     * stockInfo and stockLimit are nested beans that stay null until set, so callers must
     * null-check them before reading their counts.
     */
    private StockInfoBean stockInfo;
    private StockLimitBean stockLimit;
    private int activeStatus;//活动状态

    public String getActiveCode() {
        return activeCode;
    }

    public void setActiveCode(String activeCode) {
        this.activeCode = activeCode;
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

    public int getJoinCount() {
        return joinCount;
    }

    public void setJoinCount(int joinCount) {
        this.joinCount = joinCount;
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

    public PrizeStyleBean getPrizeStyle() {
        return prizeStyle;
    }

    public void setPrizeStyle(PrizeStyleBean prizeStyle) {
        this.prizeStyle = prizeStyle;
    }

    public int getPrizeType() {
        return prizeType;
    }

    public void setPrizeType(int prizeType) {
        this.prizeType = prizeType;
    }

    public int getReceiveStatus() {
        return receiveStatus;
    }

    public void setReceiveStatus(int receiveStatus) {
        this.receiveStatus = receiveStatus;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public StockInfoBean getStockInfo() {
        return stockInfo;
    }

    public void setStockInfo(StockInfoBean stockInfo) {
        this.stockInfo = stockInfo;
    }

    public StockLimitBean getStockLimit() {
        return stockLimit;
    }

    public void setStockLimit(StockLimitBean stockLimit) {
        this.stockLimit = stockLimit;
    }

    public int getActiveStatus() {
        return activeStatus;
    }

    public void setActiveStatus(int activeStatus) {
        this.activeStatus = activeStatus;
    }

    /**
     * A pair of before and after strings; nothing in this class chooses between them, and either
     * may be null.
     */
    public static class PrizeStyleBean implements Serializable {

        private String after;
        private String before;

        public String getAfter() {
            return after;
        }

        public void setAfter(String after) {
            this.after = after;
        }

        public String getBefore() {
            return before;
        }

        public void setBefore(String before) {
            this.before = before;
        }
    }

    /**
     * The remaining and sold counts are stored separately; no total is kept or checked, so their
     * sum is whatever was set.
     */
    public static class StockInfoBean implements Serializable {

        private int remainCount;
        private int soldCount;

        public int getRemainCount() {
            return remainCount;
        }

        public void setRemainCount(int remainCount) {
            this.remainCount = remainCount;
        }

        public int getSoldCount() {
            return soldCount;
        }

        public void setSoldCount(int soldCount) {
            this.soldCount = soldCount;
        }
    }

    /**
     * count pairs with rangeType, whose named values are the outer class's RangeType_ constants, 1
     * and 4.
     */
    public static class StockLimitBean implements Serializable {

        private int count;
        private int rangeType;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public int getRangeType() {
            return rangeType;
        }

        public void setRangeType(int rangeType) {
            this.rangeType = rangeType;
        }
    }


    /**
     * Prints null for the title when prizeInfo is null.
     */
    @Override
    public String toString() {
        // The conditional keeps logging from throwing on a bean with no prize; no status, time or
        // stock field appears in the output.
        return "PageInfo{" +
                "activeTitle=" + activeTitle +
                ", title=" + (prizeInfo == null ? null : prizeInfo.getTitle()) +
                '}';
    }
}
