/*
 * Serializable SKU bean with an id, a product name, a name, an image URL, an int price and count,
 * plus a list of ExamineList entries.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;
import java.util.List;

public class ExanimeSku implements Serializable {

    private int skuId;
    private String productName;
    private String name;
    private String imgUrl;
    /**
     * Price and count are kept apart and no total is stored. A caller multiplying them in int can
     * overflow: 100000 times 30000 is 3000000000, above Integer.MAX_VALUE.
     */
    private int price;
    private int count;
    /**
     * The list and its ExamineList elements are shared by reference with whoever set them; an
     * unset list is null, not empty.
     */
    private List<ExamineList> examineList;

    public int getSkuId() {
        return skuId;
    }

    public void setSkuId(int skuId) {
        this.skuId = skuId;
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

    public List<ExamineList> getExamineList() {
        return examineList;
    }

    public void setExamineList(List<ExamineList> examineList) {
        this.examineList = examineList;
    }
}
