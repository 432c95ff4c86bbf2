/*
 * Groups the counters shown together on one page into a single serializable bean; each of the nine
 * fields is an independent primitive int with a getter and setter, so any value not set reads as 0
 * rather than null.
 */
package com.sollario.mall.user.model.entity.response;

import java.io.Serializable;

/**
 * Counters of the mine page; amounts in fen.
 */
public class RespUserData implements Serializable {
    /**
     * Counts, not amounts; a zero may mean either no such orders or a field the reply left out.
     */
    private int payOrderCount;
    private int shareOrderCount;
    private int deliveryOrderCount;
    private int receiveGoodsCount;
    private int refundCount;
    /**
     * In fen: a value of 1234 stands for 12.34 yuan.
     */
    private int availableBalance;
    private int cardsCount;
    /**
     * Also in fen, unlike the neighbouring fields, which are counts of items.
     */
    private int luckyMoneyAmount;
    private int couponCount;

    public int getPayOrderCount() {
        return payOrderCount;
    }

    public void setPayOrderCount(int payOrderCount) {
        this.payOrderCount = payOrderCount;
    }

    public int getShareOrderCount() {
        return shareOrderCount;
    }

    public void setShareOrderCount(int shareOrderCount) {
        this.shareOrderCount = shareOrderCount;
    }

    public int getDeliveryOrderCount() {
        return deliveryOrderCount;
    }

    public void setDeliveryOrderCount(int deliveryOrderCount) {
        this.deliveryOrderCount = deliveryOrderCount;
    }

    public int getReceiveGoodsCount() {
        return receiveGoodsCount;
    }

    public void setReceiveGoodsCount(int receiveGoodsCount) {
        this.receiveGoodsCount = receiveGoodsCount;
    }

    public int getRefundCount() {
        return refundCount;
    }

    public void setRefundCount(int refundCount) {
        this.refundCount = refundCount;
    }

    public int getAvailableBalance() {
        return availableBalance;
    }

    public void setAvailableBalance(int availableBalance) {
        this.availableBalance = availableBalance;
    }

    public int getCardsCount() {
        return cardsCount;
    }

    public void setCardsCount(int cardsCount) {
        this.cardsCount = cardsCount;
    }

    public int getLuckyMoneyAmount() {
        return luckyMoneyAmount;
    }

    public void setLuckyMoneyAmount(int luckyMoneyAmount) {
        this.luckyMoneyAmount = luckyMoneyAmount;
    }

    public int getCouponCount() {
        return couponCount;
    }

    public void setCouponCount(int couponCount) {
        this.couponCount = couponCount;
    }
}
