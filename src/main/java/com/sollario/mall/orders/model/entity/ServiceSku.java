/*
 * Serializable bean for one SKU line in a service: two ids, product and SKU names, an image, a
 * unit price, a quantity and a refund amount. The two ids are long while the amounts and quantity
 * are int, so these ids can hold values outside the int range that SkuInfoBean and ProductSku use
 * for skuId.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;

public class ServiceSku implements Serializable {

    private long skuId;
    private long productId;
    private String productName;
    private String skuName;
    private String skuImage;
    private int price;
    private int skuNum;
    /**
     * Stored independently of price and skuNum; nothing here computes it, so with price 500 and
     * skuNum 2 it may hold any value, not necessarily 1000.
     */
    private int refundAmount;

    public long getSkuId() {
        return skuId;
    }

    public void setSkuId(long skuId) {
        this.skuId = skuId;
    }

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getSkuName() {
        return skuName;
    }

    public void setSkuName(String skuName) {
        this.skuName = skuName;
    }

    public String getSkuImage() {
        return skuImage;
    }

    public void setSkuImage(String skuImage) {
        this.skuImage = skuImage;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getSkuNum() {
        return skuNum;
    }

    public void setSkuNum(int skuNum) {
        this.skuNum = skuNum;
    }

    public int getRefundAmount() {
        return refundAmount;
    }

    public void setRefundAmount(int refundAmount) {
        this.refundAmount = refundAmount;
    }
}
