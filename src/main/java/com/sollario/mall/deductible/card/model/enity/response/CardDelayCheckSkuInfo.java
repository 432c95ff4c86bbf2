/*
 * Pairs a product ID with a list of OrderSkuList entries and is nested inside CardDelayCheck. When
 * absent, productId defaults to 0 and skuList to null.
 */
package com.sollario.mall.deductible.card.model.enity.response;

import com.sollario.mall.orders.model.entity.OrderSkuList;

import java.io.Serializable;
import java.util.List;

public class CardDelayCheckSkuInfo implements Serializable {
    private int productId;
    private List<OrderSkuList> skuList;

    public int getProductId() {
        return productId;
    }

    public List<OrderSkuList> getSkuList() {
        return skuList;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setSkuList(List<OrderSkuList> skuList) {
        this.skuList = skuList;
    }
}
