/*
 * Serializable bean holding one SKU's display data: SKU and product ids, an image URL, master and
 * slave title strings, a price and a count. Fields are stored and returned as given, and no total
 * is computed from price and count. For price 300 and count 2, a caller that needs the 600 total
 * must multiply the two itself.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;

public class SkuInfoBean implements Serializable {

    private int skuId;
    private int productId;
    private String imgUrl;
    private String masterTitle;
    private String slaveTitle;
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

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getMasterTitle() {
        return masterTitle;
    }

    public void setMasterTitle(String masterTitle) {
        this.masterTitle = masterTitle;
    }

    public String getSlaveTitle() {
        return slaveTitle;
    }

    public void setSlaveTitle(String slaveTitle) {
        this.slaveTitle = slaveTitle;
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
