/*
 * Serializable request naming a pay order id, a pay type, a period and a total price, each a plain
 * field behind a getter and setter with no checks.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;

public class ReqPay implements Serializable {

    public String getPayOrderId() {
        return payOrderId;
    }

    public int getPayType() {
        return payType;
    }

    public int getPeriod() {
        return period;
    }

    public int getTotalPrice() {
        return totalPrice;
    }


    public void setPayOrderId(String payOrderId) {
        this.payOrderId = payOrderId;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public void setTotalPrice(int totalPrice) {
        this.totalPrice = totalPrice;
    }


    private String payOrderId;
    private int payType;
    /**
     * An int field, so when it is never set it reads as 0.
     */
    private int period;
    /**
     * An int, not a decimal, so any amount it carries must already be in whole units of whatever
     * scale the caller uses.
     */
    private int totalPrice;
}
