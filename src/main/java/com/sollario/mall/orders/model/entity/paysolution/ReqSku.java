/*
 * Holds a SKU id, a price and a count as three ints.
 */
package com.sollario.mall.orders.model.entity.paysolution;

import java.io.Serializable;

public class ReqSku  implements Serializable{
    /**
     * Leaves skuId, price and count all at 0.
     */
    public ReqSku() {
    }

    /**
     * Arguments go in the order skuId, price, count; all three are ints, so swapping two of them
     * still compiles without error.
     */
    public ReqSku(int skuId, int price, int count) {
        this.skuId = skuId;
        this.price = price;
        this.count = count;
    }

    private int skuId;
    private int price;
    private int count;

    public int getCount() {
        return count;
    }

    public int getPrice() {
        return price;
    }

    public int getSkuId() {
        return skuId;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setSkuId(int skuId) {
        this.skuId = skuId;
    }
}
