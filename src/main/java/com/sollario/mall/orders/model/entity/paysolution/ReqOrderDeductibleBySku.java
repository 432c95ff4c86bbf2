/*
 * Groups a pre-order id, an integer balance and three lists of ReqValidity entries for cards,
 * coupons and lucky money, all of which can be set after construction.
 */
package com.sollario.mall.orders.model.entity.paysolution;

import java.io.Serializable;
import java.util.List;

public class ReqOrderDeductibleBySku implements Serializable {
    private String preOrderId;
    /**
     * An int, so it can't be left unset: leaving it out is indistinguishable from a balance of 0.
     */
    private int balance;
    private List<ReqValidity> cardList;
    private List<ReqValidity> couponList;
    private List<ReqValidity> luckyMoneyList;

    /**
     * Leaves every field at its default: preOrderId and the three lists null, balance 0.
     */
    public ReqOrderDeductibleBySku() {
    }

    public int getBalance() {
        return balance;
    }

    public List<ReqValidity> getCardList() {
        return cardList;
    }

    public List<ReqValidity> getCouponList() {
        return couponList;
    }

    public List<ReqValidity> getLuckyMoneyList() {
        return luckyMoneyList;
    }

    public String getPreOrderId() {
        return preOrderId;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public void setCardList(List<ReqValidity> cardList) {
        this.cardList = cardList;
    }

    public void setCouponList(List<ReqValidity> couponList) {
        this.couponList = couponList;
    }

    public void setLuckyMoneyList(List<ReqValidity> luckyMoneyList) {
        this.luckyMoneyList = luckyMoneyList;
    }

    public void setPreOrderId(String preOrderId) {
        this.preOrderId = preOrderId;
    }

    /**
     * Sets only preOrderId; balance stays 0 and the lists stay null until their setters run.
     */
    public ReqOrderDeductibleBySku(String preOrderId) {
        this.preOrderId = preOrderId;
    }
}
