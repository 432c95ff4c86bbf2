/*
 * Serializable order-creation line with SKU and product ids, a name, an image URL, an options
 * list, two int prices, a count, two int flags and a list of SkuDelivery entries. It keeps options
 * only as a list, with no joined string and no selection fields.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;
import java.util.List;

public class CreateOrderSku implements Serializable {

    private int skuId;
    private int productId;
    private String productName;
    private String imgUrl;
    /**
     * The list is stored by reference, so one taken from another object stays shared until someone
     * copies it.
     */
    private List<String> options;
    private int price;
    private int marketPrice;
    private int count;
    /**
     * isVirtualProduct and isTiedProduct are ints rather than booleans, and this class does not
     * limit them to 0 and 1.
     */
    private int isVirtualProduct;
    private int isTiedProduct;
    /**
     * Null until setDeliveryExtInfo runs; readers must handle null as well as an empty list.
     */
    private List<SkuDelivery> deliveryExtInfo;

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

    public List<String> getOptions() {
        return options;
    }

    public void setOptions(List<String> options) {
        this.options = options;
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

    public int getIsVirtualProduct() {
        return isVirtualProduct;
    }

    public void setIsVirtualProduct(int isVirtualProduct) {
        this.isVirtualProduct = isVirtualProduct;
    }

    public int getIsTiedProduct() {
        return isTiedProduct;
    }

    public void setIsTiedProduct(int isTiedProduct) {
        this.isTiedProduct = isTiedProduct;
    }

    public List<SkuDelivery> getDeliveryExtInfo() {
        return deliveryExtInfo;
    }

    public void setDeliveryExtInfo(List<SkuDelivery> deliveryExtInfo) {
        this.deliveryExtInfo = deliveryExtInfo;
    }
}
