/*
 * A serializable bean holding one SKU line: ids, display strings, two int prices, a count and a
 * product type, plus two free-text status strings. It has no logic. Each setter stores its
 * argument as given and each getter returns it, so no field is checked or given a default other
 * than Java's zero and null.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;

public class SkuListObject implements Serializable {

    /**
     * skuId and productId are separate ints, and nothing here ties one to the other or rejects
     * zero.
     */
    private int skuId;
    private int productId;
    private String productName;
    private String name;
    /**
     * options is a single String, not a list, so any structure inside it is left to whoever fills
     * or reads it.
     */
    private String options;
    private String imgUrl;
    /**
     * price and marketPrice are independent ints, and nothing keeps one above the other.
     */
    private int price;
    private int marketPrice;
    /**
     * count accepts any int, including zero or a negative value.
     */
    private int count;
    private int productType;
    private String addrUnableText;
    private String serviceStatusText;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOptions() {
        return options;
    }

    public void setOptions(String options) {
        this.options = options;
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

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public String getAddrUnableText() {
        return addrUnableText;
    }

    public void setAddrUnableText(String addrUnableText) {
        this.addrUnableText = addrUnableText;
    }

    public String getServiceStatusText() {
        return serviceStatusText;
    }

    public void setServiceStatusText(String serviceStatusText) {
        this.serviceStatusText = serviceStatusText;
    }
}
