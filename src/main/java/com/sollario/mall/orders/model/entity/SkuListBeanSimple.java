/*
 * Serializable pair of an int SKU id and an int SKU count. It has the same fields as SimpleSku but
 * is a separate type, so one cannot be passed where the other is expected.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;

public class SkuListBeanSimple implements Serializable {

    private int skuId;
    private int skuCount;

    public int getSkuId() {
        return skuId;
    }

    public void setSkuId(int skuId) {
        this.skuId = skuId;
    }

    public int getSkuCount() {
        return skuCount;
    }

    public void setSkuCount(int skuCount) {
        this.skuCount = skuCount;
    }
}
