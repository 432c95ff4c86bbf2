package com.sollario.mall.base.deductionDetail.model;

import java.io.Serializable;

/**
 * A sku of the order being paid, as the deduction lists need it: id, name, count and price (fen).
 */
public class DeductibleSku implements Serializable {
    private long skuId;
    private String productName;
    private int count;
    private int price;

    public long getSkuId() {
        return skuId;
    }

    public void setSkuId(long skuId) {
        this.skuId = skuId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setPrice(int price) {
        this.price = price;
    }
}
