/*
 * Serializable response returning a single pre-order id.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;

public class Respverify implements Serializable {

    public String getPreOrderId() {
        return preOrderId;
    }

    public void setPreOrderId(String preOrderId) {
        this.preOrderId = preOrderId;
    }

    private String preOrderId; //预下单ID
}
