/*
 * Serializable link between an int SKU id and a string order id; either may be unset, leaving 0 or
 * null.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;

public class CombinationSkuOrder implements Serializable {

    private int skuId;
    private String orderId;

    public int getSkuId() {
        return skuId;
    }

    public void setSkuId(int skuId) {
        this.skuId = skuId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
