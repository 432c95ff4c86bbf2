/*
 * Serializable bean holding one int order status code, which reads 0 until set.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;

public class RespRefreshOrderStatus implements Serializable {

    private int orderStatus;

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }
}
