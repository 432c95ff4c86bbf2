/*
 * Serializable result of creating an order: the pay order id to pay against, the amount due and
 * the deadline for payment.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;

public class RespCreateOrder implements Serializable {


    /**
     * A long, so it can hold epoch-style timestamps beyond the int range; the unit is not fixed
     * here.
     */
    public long getEndPayTime() {
        return endPayTime;
    }

    /**
     * An int, matching the int totalPrice used in ReqPay.
     */
    public int getPayAmount() {
        return payAmount;
    }

    public String getPayOrderId() {
        return payOrderId;
    }

    public void setEndPayTime(long endPayTime) {
        this.endPayTime = endPayTime;
    }

    public void setPayAmount(int payAmount) {
        this.payAmount = payAmount;
    }

    public void setPayOrderId(String payOrderId) {
        this.payOrderId = payOrderId;
    }

    private long endPayTime;
    private int payAmount;
    private String payOrderId;
}
