/*
 * Serializable SKU entry with an id, an image URL, two int prices, a count, and its options in
 * both a string form and a list form.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;
import java.util.List;

public class CartSku implements Serializable {

    private int skuId;
    private String imgUrl;
    private int price;
    private int marketPrice;
    private int count;
    /**
     * Unlike CartSkuItem, this class has no conversion methods. optionsStr and options are filled
     * separately and nothing here keeps them in step, so a caller that needs one form derived from
     * the other must build it.
     */
    private String optionsStr;
    private List<String> options;

    public int getSkuId() {
        return skuId;
    }

    public void setSkuId(int skuId) {
        this.skuId = skuId;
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

    public String getOptionsStr() {
        return optionsStr;
    }

    public void setOptionsStr(String optionsStr) {
        this.optionsStr = optionsStr;
    }

    public List<String> getOptions() {
        return options;
    }

    public void setOptions(List<String> options) {
        this.options = options;
    }
}
