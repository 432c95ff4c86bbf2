/*
 * Serializable description of one SKU: its id, two price figures, three counts, an image, option
 * strings, delivery attribute entries and a join time. Each field is read and written through a
 * matching getter and setter with no checks or derived values. Consistency between fields such as
 * count, inventory and salesCount is therefore left to whoever fills the object.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;
import java.util.List;

public class ProductSku implements Serializable {

    private int skuId;
    private int price;
    private int marketPrice;
    private int count;
    private int inventory;
    private int salesCount;
    private String imgUrl;
    /**
     * Both list fields keep whatever reference the setter receives and stay null until set, so
     * callers should check for null before iterating.
     */
    private List<String> options;
    private List<SkuDelivery> deliveryExtInfo;
    /**
     * Held as a long while the other numeric fields are int, so it can carry values beyond
     * Integer.MAX_VALUE.
     */
    private long joinTime;

    public int getSkuId() {
        return skuId;
    }

    public void setSkuId(int skuId) {
        this.skuId = skuId;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(int marketPrice) {
        this.marketPrice = marketPrice;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getInventory() {
        return inventory;
    }

    public void setInventory(int inventory) {
        this.inventory = inventory;
    }

    public int getSalesCount() {
        return salesCount;
    }

    public void setSalesCount(int salesCount) {
        this.salesCount = salesCount;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public List<String> getOptions() {
        return options;
    }

    public void setOptions(List<String> options) {
        this.options = options;
    }

    public List<SkuDelivery> getDeliveryExtInfo() {
        return deliveryExtInfo;
    }

    public void setDeliveryExtInfo(List<SkuDelivery> deliveryExtInfo) {
        this.deliveryExtInfo = deliveryExtInfo;
    }

    public long getJoinTime() {
        return joinTime;
    }

    public void setJoinTime(long joinTime) {
        this.joinTime = joinTime;
    }
}
