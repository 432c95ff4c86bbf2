/*
 * Describes one product option with two id strings, a name, a value and an array of items, all
 * held as given.
 */
package com.sollario.mall.goodbusiness.model.entity;

import java.io.Serializable;

public class Option implements Serializable {
    private String optionId;
    private String skuOptionId;
    private String name;
    private String value;
    /**
     * getItem returns the stored array itself, not a copy, so writing into it alters this Option;
     * it is null until setItem is called.
     */
    private String[] item;

    public String getOptionId() {
        return optionId;
    }

    public String getSkuOptionId() {
        return skuOptionId;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String[] getItem() {
        return item;
    }

    public void setOptionId(String optionId) {
        this.optionId = optionId;
    }

    public void setSkuOptionId(String skuOptionId) {
        this.skuOptionId = skuOptionId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setItem(String[] item) {
        this.item = item;
    }

}
