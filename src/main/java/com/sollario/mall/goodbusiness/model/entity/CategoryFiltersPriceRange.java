/*
 * Tells whether a price filter accepts a maximum and a minimum bound; a flag means supported when
 * it equals support_Flag (1), so a flag left at its default 0 does not match.
 */
package com.sollario.mall.goodbusiness.model.entity;

import java.io.Serializable;

/**
 * des 价格区间
 */
public class CategoryFiltersPriceRange  implements Serializable {
    public  final static int support_Flag=1;
    private int isSupportMaxPrice;

    private int isSupportMinPrice;

    public int getIsSupportMaxPrice() {
        return isSupportMaxPrice;
    }

    public int getIsSupportMinPrice() {
        return isSupportMinPrice;
    }

    public void setIsSupportMaxPrice(int isSupportMaxPrice) {
        this.isSupportMaxPrice = isSupportMaxPrice;
    }

    public void setIsSupportMinPrice(int isSupportMinPrice) {
        this.isSupportMinPrice = isSupportMinPrice;
    }
}
