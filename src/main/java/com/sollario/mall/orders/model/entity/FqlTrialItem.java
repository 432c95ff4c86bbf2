/*
 * Holds one option from a repayment trial: counts and fee amounts as ints, a fee ratio as a
 * double, and a ready-made display tag. No field is computed from another, so each holds whatever
 * was last set and defaults to 0 or null.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;

public class FqlTrialItem implements Serializable {
    /***
     * totalRepayFee : 10183
     fqNum : 5
     lessHandleFee : 1483
     tag : 当期应还1396元（含利息154元）
     monHandleFee : 297
     handleFeeRatio : 0.029
     monPay : 2469
     */
    private int totalRepayFee;
    private int fqNum;
    private int lessHandleFee;
    /**
     * Finished display text; the numbers inside it are not derived from the int fields of this
     * class.
     */
    private String tag;
    private int monHandleFee;
    /**
     * The only double field; the sample value 0.029 could not be held in an int.
     */
    private double handleFeeRatio;
    private int monPay;

    public int getFqNum() {
        return fqNum;
    }

    public double getHandleFeeRatio() {
        return handleFeeRatio;
    }

    public int getLessHandleFee() {
        return lessHandleFee;
    }

    public int getMonHandleFee() {
        return monHandleFee;
    }

    public int getMonPay() {
        return monPay;
    }

    public String getTag() {
        return tag;
    }

    public int getTotalRepayFee() {
        return totalRepayFee;
    }

    public void setFqNum(int fqNum) {
        this.fqNum = fqNum;
    }

    public void setHandleFeeRatio(double handleFeeRatio) {
        this.handleFeeRatio = handleFeeRatio;
    }

    public void setLessHandleFee(int lessHandleFee) {
        this.lessHandleFee = lessHandleFee;
    }

    public void setMonHandleFee(int monHandleFee) {
        this.monHandleFee = monHandleFee;
    }

    public void setMonPay(int monPay) {
        this.monPay = monPay;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTotalRepayFee(int totalRepayFee) {
        this.totalRepayFee = totalRepayFee;
    }
}
