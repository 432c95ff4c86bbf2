/*
 * Serializable request holding just a pay order id and pay type, the pair used when asking for a
 * payment's status.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;

public class ReqPayStatus implements Serializable {
    public String getPayOrderId() {
        return payOrderId;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayOrderId(String payOrderId) {
        this.payOrderId = payOrderId;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    private String payOrderId;
    private int payType;
}
