/*
 * Serializable bean holding a SKU count, a pre-order id string and an address id, with plain
 * accessors and two constructors.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;

public class ReqCheckAddr implements Serializable {

    private int skuCount;
    private String preOrderId;
    private int addressId;

    public int getSkuCount() {
        return skuCount;
    }

    public void setSkuCount(int skuCount) {
        this.skuCount = skuCount;
    }

    public String getPreOrderId() {
        return preOrderId;
    }

    public void setPreOrderId(String preOrderId) {
        this.preOrderId = preOrderId;
    }

    public int getAddressId() {
        return addressId;
    }

    public void setAddressId(int addressId) {
        this.addressId = addressId;
    }

    public ReqCheckAddr() {
    }

    /**
     * Sets only skuCount and preOrderId, so addressId stays 0 until setAddressId is called.
     */
    public ReqCheckAddr(int skuCount, String preOrderId) {
        this.skuCount = skuCount;
        this.preOrderId = preOrderId;
    }
}
