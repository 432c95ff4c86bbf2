/*
 * Describes one SKU by id, two name parts, an image URL, three int price fields and two long
 * counters. It is a mutable bean with no validation, and toString gives a one-line dump for
 * logging.
 */
package com.sollario.mall.goodbusiness.model.entity;

import java.io.Serializable;

public class Sku implements Serializable {
    /**
     * The three price fields are ints with no unit given here. They default to 0, so an unset
     * price can't be told apart from a price of 0.
     */
    private int groupPrice;
    private String imgUrl;
    /**
     * Inventory and salesCount are longs, unlike the int prices, so these counts can go beyond the
     * int range.
     */
    private long inventory;
    private int marketPrice;
    private String masterName;
    private int price;
    private long salesCount;
    /**
     * The SKU id is a String and stays null until set.
     */
    private String skuId;
    private String slaveName;

    public int getGroupPrice() {
        return groupPrice;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public long getInventory() {
        return inventory;
    }

    public int getMarketPrice() {
        return marketPrice;
    }

    public String getMasterName() {
        return masterName;
    }

    public int getPrice() {
        return price;
    }

    public long getSalesCount() {
        return salesCount;
    }

    public String getSkuId() {
        return skuId;
    }

    public String getSlaveName() {
        return slaveName;
    }

    public void setGroupPrice(int groupPrice) {
        this.groupPrice = groupPrice;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setInventory(long inventory) {
        this.inventory = inventory;
    }

    public void setMarketPrice(int marketPrice) {
        this.marketPrice = marketPrice;
    }

    public void setMasterName(String masterName) {
        this.masterName = masterName;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setSalesCount(long salesCount) {
        this.salesCount = salesCount;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public void setSlaveName(String slaveName) {
        this.slaveName = slaveName;
    }

    /**
     * Prints every field in a fixed order, starting with the identifiers and names, then prices,
     * then counts. String fields appear in single quotes, with null shown as 'null'.
     */
    @Override
    public String toString() {
        return "Sku{" +
                "skuId='" + skuId + '\'' +
                ", masterName='" + masterName + '\'' +
                ", slaveName='" + slaveName + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", price=" + price +
                ", groupPrice=" + groupPrice +
                ", marketPrice=" + marketPrice +
                ", inventory=" + inventory +
                ", salesCount=" + salesCount +
                '}';
    }
}
