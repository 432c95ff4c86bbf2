/*
 * Serializable record of one product's id, name, virtual-product flag and status, reached only
 * through plain getters and setters that do no validation.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;

public class ProductInfo implements Serializable {

    private int productId;
    private String productName;
    /**
     * Held as an int rather than a boolean, so any integer passes through unchanged; it reads 0
     * until set.
     */
    private int isVirtualProduct;
    private int productStatus;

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

    public int getIsVirtualProduct() {
        return isVirtualProduct;
    }

    public void setIsVirtualProduct(int isVirtualProduct) {
        this.isVirtualProduct = isVirtualProduct;
    }

    public int getProductStatus() {
        return productStatus;
    }

    public void setProductStatus(int productStatus) {
        this.productStatus = productStatus;
    }
}
