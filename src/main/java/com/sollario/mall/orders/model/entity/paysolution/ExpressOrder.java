/*
 * A serializable skuId, count and int price triple. DeductibleManager multiplies count by price
 * for the express total, getting 0 unless both are positive, and compares skuId to find the
 * express SKU.
 */
package com.sollario.mall.orders.model.entity.paysolution;

import java.io.Serializable;

public class ExpressOrder implements Serializable {

    private int skuId;
    private int count;
    private int price;

    public int getSkuId() {
        return skuId;
    }

    public void setSkuId(int skuId) {
        this.skuId = skuId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }
}
