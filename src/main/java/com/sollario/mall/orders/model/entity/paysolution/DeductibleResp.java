/*
 * Bundles the result of checking deductible payment sources: an overall status and message, one
 * DeductibleItem each for balance, coupon, card and lucky money, plus an ExpressOrder and a
 * RespPayLimit. Callers fill it through setters and read it through getters; nothing in the class
 * links the parts or checks them against each other.
 */
package com.sollario.mall.orders.model.entity.paysolution;

import com.sollario.mall.orders.model.entity.RespPayLimit;

import java.io.Serializable;

public class DeductibleResp implements Serializable {

    /**
     * The four codes run from 0 to 3; because an int field starts at 0, a checkStatus that was
     * never set reads as Check_TYPE_SUCCESS.
     */
    public static final int Check_TYPE_SUCCESS = 0;
    public static final int Check_TYPE_Error_Coupon = 1;
    public static final int Check_TYPE_Error_Card = 2;
    public static final int Check_TYPE_ALL_FAILED = 3;

    // 校验结果，取值见 Check_TYPE_*
    private int checkStatus;

    private String checkMsg;

    /**
     * Each of these four DeductibleItem fields is null until its setter runs, so a reader can't
     * assume every source is present.
     */
    private DeductibleItem balance;

    private DeductibleItem coupon;

    private DeductibleItem card;

    private DeductibleItem luckyMoney;

    private ExpressOrder expressSku;

    private RespPayLimit payLimit;

    public DeductibleItem getBalance() {
        return balance;
    }

    public DeductibleItem getCard() {
        return card;
    }

    public String getCheckMsg() {
        return checkMsg;
    }

    public int getCheckStatus() {
        return checkStatus;
    }

    public DeductibleItem getCoupon() {
        return coupon;
    }

    public ExpressOrder getExpressSku() {
        return expressSku;
    }

    public DeductibleItem getLuckyMoney() {
        return luckyMoney;
    }

    public RespPayLimit getPayLimit() {
        return payLimit;
    }

    public void setBalance(DeductibleItem balance) {
        this.balance = balance;
    }

    public void setCard(DeductibleItem card) {
        this.card = card;
    }

    public void setCheckMsg(String checkMsg) {
        this.checkMsg = checkMsg;
    }

    public void setCheckStatus(int checkStatus) {
        this.checkStatus = checkStatus;
    }

    public void setCoupon(DeductibleItem coupon) {
        this.coupon = coupon;
    }

    public void setExpressSku(ExpressOrder expressSku) {
        this.expressSku = expressSku;
    }

    public void setLuckyMoney(DeductibleItem luckyMoney) {
        this.luckyMoney = luckyMoney;
    }

    public void setPayLimit(RespPayLimit payLimit) {
        this.payLimit = payLimit;
    }
}
