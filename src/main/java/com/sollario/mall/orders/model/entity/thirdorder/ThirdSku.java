/*
 * A serializable SKU snapshot with ids, product name, image url, int price and count, and an int
 * isVirtualProduct flag. Each accessor stores or returns the raw value without any checks.
 */
package com.sollario.mall.orders.model.entity.thirdorder;

import java.io.Serializable;

public class ThirdSku implements Serializable {

    private int skuId;
    private int productId;
    private String productName;
    private String imgUrl;
    /**
     * price and count stay separate, and no line total is derived here.
     */
    private int price;
    private int count;
    /**
     * isVirtualProduct is an int, not a boolean, so any value can be stored. The class does not
     * restrict it to 0 and 1.
     */
    private int isVirtualProduct;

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

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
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

    public int getIsVirtualProduct() {
        return isVirtualProduct;
    }

    public void setIsVirtualProduct(int isVirtualProduct) {
        this.isVirtualProduct = isVirtualProduct;
    }
}
