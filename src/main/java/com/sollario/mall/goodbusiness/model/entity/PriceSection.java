/*
 * Names a price band bounded by two int values.
 */
package com.sollario.mall.goodbusiness.model.entity;

import java.io.Serializable;

public class PriceSection implements Serializable {
    private String name;
    /**
     * Neither setter checks that minPrice does not exceed maxPrice, so a band such as 500 to 100
     * is stored exactly as given.
     */
    private int minPrice;
    private int maxPrice;

    public String getName() {
        return name;
    }

    public int getMinPrice() {
        return minPrice;
    }

    public int getMaxPrice() {
        return maxPrice;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMinPrice(int minPrice) {
        this.minPrice = minPrice;
    }

    public void setMaxPrice(int maxPrice) {
        this.maxPrice = maxPrice;
    }

}
