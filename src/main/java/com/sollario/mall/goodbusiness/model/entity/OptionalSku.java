/*
 * Describes one selectable sku on a product detail page: its id, master and slave attribute names,
 * sub-options, image urls, inventory, sales count, purchase limits and three prices. price,
 * marketPrice and groupPrice are ints in fen, so 1999 stands for 19.99 in the main currency unit.
 * Only groupPrice, purchaseLimit and slaveName have setters; every other field can be read through
 * its getter but not changed through this class.
 */
package com.sollario.mall.goodbusiness.model.entity;

import java.io.Serializable;
import java.util.List;

public class OptionalSku implements Serializable {
    //价格分
    private int price;
    //SKU健
    private String skuId;
    //主属性
    private String masterName;
    //副属性
    private String slaveName;
    //商品子属性
    private List<Option> options;

    //商品图片url
    private List<String> imgUrls;
    //商品划线价格分
    private int marketPrice;

    //拼团价格分
    private int groupPrice;

    private int inventory;

    //sku销量
    private int salesCount;

    //购买限制
    private OptionalSkuPurchaseLimit purchaseLimit;

    public int getGroupPrice() {
        return groupPrice;
    }

    /**
     * Returns the list as stored, which is null when it was never filled.
     */
    public List<String> getImgUrls() {
        return imgUrls;
    }

    public int getInventory() {
        return inventory;
    }

    public int getMarketPrice() {
        return marketPrice;
    }

    public String getMasterName() {
        return masterName;
    }

    public List<Option> getOptions() {
        return options;
    }

    public int getPrice() {
        return price;
    }

    public OptionalSkuPurchaseLimit getPurchaseLimit() {
        return purchaseLimit;
    }

    public int getSalesCount() {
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

    public void setPurchaseLimit(OptionalSkuPurchaseLimit purchaseLimit) {
        this.purchaseLimit = purchaseLimit;
    }

    public void setSlaveName(String slaveName) {
        this.slaveName = slaveName;
    }

}//end of OptionalSku
