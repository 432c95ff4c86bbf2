/*
 * Serializable cart response holding two independent lists, sections and SKU items; both stay null
 * until set, and nothing here links one to the other.
 */
package com.sollario.mall.orders.model.cart;

import java.io.Serializable;
import java.util.List;

public class RespCartItem implements Serializable {
    private List<CartItemSection> section;
    private List<CartSkuItem> skuList;

    public List<CartItemSection> getSection() {
        return section;
    }

    public List<CartSkuItem> getSkuList() {
        return skuList;
    }

    public void setSection(List<CartItemSection> section) {
        this.section = section;
    }

    public void setSkuList(List<CartSkuItem> skuList) {
        this.skuList = skuList;
    }
}
