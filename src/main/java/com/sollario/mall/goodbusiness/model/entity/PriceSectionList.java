/*
 * Wraps a list of PriceSection entries in one Serializable object; the list is returned as stored
 * and is null until set.
 */
package com.sollario.mall.goodbusiness.model.entity;

import java.io.Serializable;
import java.util.List;

public class PriceSectionList implements Serializable{

    private List<PriceSection> priceSectionList;

    public List<PriceSection> getPriceSectionList() {
        return priceSectionList;
    }

    public void setPriceSectionList(List<PriceSection> priceSectionList) {
        this.priceSectionList = priceSectionList;
    }
}
