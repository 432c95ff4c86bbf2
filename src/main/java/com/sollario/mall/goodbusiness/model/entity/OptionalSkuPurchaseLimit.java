/*
 * Holds three per-sku purchase limits for the product detail page: a limited purchase count, a
 * maximum and a minimum. Nothing here checks that the minimum is at most the maximum, and all
 * three default to 0 when not set.
 */
package com.sollario.mall.goodbusiness.model.entity;

import java.io.Serializable;

/**
 * desc   : 商品详情 - Sku 购买限制
 */

public class OptionalSkuPurchaseLimit implements Serializable {
    //sku 限购数量
    private int limitedPurchaseCount;
    //sku 最大限购
    private int maxPurchaseCount;
    //sku 最小限购
    private int minPurchaseCount;

    public int getLimitedPurchaseCount() {
        return limitedPurchaseCount;
    }

    public int getMaxPurchaseCount() {
        return maxPurchaseCount;
    }

    public int getMinPurchaseCount() {
        return minPurchaseCount;
    }

    public void setLimitedPurchaseCount(int limitedPurchaseCount) {
        this.limitedPurchaseCount = limitedPurchaseCount;
    }

    public void setMaxPurchaseCount(int maxPurchaseCount) {
        this.maxPurchaseCount = maxPurchaseCount;
    }

    public void setMinPurchaseCount(int minPurchaseCount) {
        this.minPurchaseCount = minPurchaseCount;
    }
}
