/*
 * Holds filter state for applyCondition: the attribute keys with their chosen values, and a price
 * range whose min and max strings fill the price fields.
 */
package com.sollario.mall.goodbusiness.widget.categoryfilter;

import com.sollario.mall.goodbusiness.model.entity.FilterCondition;

import java.io.Serializable;
import java.util.List;

/**
 * 过滤条件
 *
 */
public class CategoryCondition implements Serializable {
    //扩展属性及可选值
    private List<FilterCondition> attributes;
    /**
     * When null, applyCondition empties both price fields.
     */
    private PriceRange priceRange;

    public List<FilterCondition> getAttributes() {
        return attributes;
    }

    public PriceRange getPriceRange() {
        return priceRange;
    }

    public void setAttributes(List<FilterCondition> attributes) {
        this.attributes = attributes;
    }

    public void setPriceRange(PriceRange priceRange) {
        this.priceRange = priceRange;
    }
}
