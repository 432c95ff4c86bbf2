/*
 * Serializable request item carrying an int SKU id, count and selected flag. It can be built empty
 * and filled through the setters, or in one step through the three-argument constructor.
 */
package com.sollario.mall.orders.model.cart;

import java.io.Serializable;

public class ReqCartItemWithIdsList implements Serializable {

    private int skuId;
    private int count;
    private int selected;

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

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public ReqCartItemWithIdsList() {
    }

    /**
     * The arguments go in the order skuId, count, selected. All three are ints, so swapping two of
     * them still compiles.
     */
    public ReqCartItemWithIdsList(int skuId, int count, int selected) {
        this.skuId = skuId;
        this.count = count;
        this.selected = selected;
    }
}
