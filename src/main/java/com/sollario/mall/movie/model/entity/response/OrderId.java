/*
 * Wraps a single order id string in a Serializable holder with one getter and setter; it reads
 * null until set.
 */
package com.sollario.mall.movie.model.entity.response;

import java.io.Serializable;

/**
 * The id of a ticket order.
 */
public class OrderId implements Serializable {

    private String orderId;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
