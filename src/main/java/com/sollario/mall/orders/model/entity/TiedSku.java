/*
 * A serializable bean for a SKU with its product id, product name, int price and int count. The
 * accessors store and return values unchanged and do no validation.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;

public class TiedSku implements Serializable {

    private int skuId;
    private int productId;
    private String productName;
    /**
     * price and count are kept apart and no total is derived here, so a caller multiplies them
     * itself.
     */
    private int price;
    private int count;

    public int getSkuId() {
        return skuId;
    }

    public void setSkuId(int skuId) {
        this.skuId = skuId;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
