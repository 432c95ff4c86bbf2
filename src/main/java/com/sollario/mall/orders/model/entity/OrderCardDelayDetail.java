/*
 * Records a card postponement: start and end values, a postponement count with its unit code, the
 * card number, a new period value and an expired-day count. Nothing here computes one field from
 * another. Each setter writes only its own field, so callers must keep the fields consistent.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;

public class OrderCardDelayDetail implements Serializable {

    /**
     * The long fields are held raw. The class applies no time zone, unit or range check, so their
     * meaning depends on whoever fills them.
     */
    private long startDate;
    private long endDate;
    private int postponeDay;
    private int unit;
    private String cardNum;
    private long newPeriod;
    private int expiredDays;

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public int getPostponeDay() {
        return postponeDay;
    }

    public void setPostponeDay(int postponeDay) {
        this.postponeDay = postponeDay;
    }

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public String getCardNum() {
        return cardNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public long getNewPeriod() {
        return newPeriod;
    }

    public void setNewPeriod(long newPeriod) {
        this.newPeriod = newPeriod;
    }

    public int getExpiredDays() {
        return expiredDays;
    }

    public void setExpiredDays(int expiredDays) {
        this.expiredDays = expiredDays;
    }
}
