/*
 * Serializable bean pairing an int product id with a product name; both are set independently, and
 * an unset id reads 0.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;

public class CartProduct implements Serializable {

    private int productId;
    private String productName;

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
}
