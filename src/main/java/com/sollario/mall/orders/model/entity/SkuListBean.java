/*
 * Serializable bean for a SKU line with an int id, a product name, a SKU name, an image, a final
 * price and a count. Its id field is named id rather than skuId and its image field image rather
 * than imgUrl. Copying data between it and SkuInfoBean or ProductSku therefore means mapping those
 * fields by hand.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;

public class SkuListBean implements Serializable {

    private int id;
    private String productName;
    private String name;
    private String image;
    private int finalPrice;
    private int count;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getFinalPrice() {
        return finalPrice;
    }

    public void setFinalPrice(int finalPrice) {
        this.finalPrice = finalPrice;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
