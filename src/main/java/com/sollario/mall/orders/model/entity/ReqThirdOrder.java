/*
 * Serializable bean holding a single order id string, which is null until set through the plain
 * setter.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;

public class ReqThirdOrder implements Serializable {

    private String orderId;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
