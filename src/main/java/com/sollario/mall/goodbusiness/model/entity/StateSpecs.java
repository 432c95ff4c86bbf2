/*
 * Serializable holder for one SKU option: an option id, its name and the list of SkuSpec values
 * under it. The accessors only read and assign the fields.
 */
package com.sollario.mall.goodbusiness.model.entity;

import java.io.Serializable;
import java.util.List;

public class StateSpecs implements Serializable {
    private String skuOptionId;
    private String name;
    private List<SkuSpec> specList;

    public String getSkuOptionId() {
        return skuOptionId;
    }

    public String getName() {
        return name;
    }

    public List<SkuSpec> getSpecList() {
        return specList;
    }

    public void setSkuOptionId(String skuOptionId) {
        this.skuOptionId = skuOptionId;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Keeps the given list reference, so the list may be null or shared with the caller.
     */
    public void setSpecList(List<SkuSpec> specList) {
        this.specList = specList;
    }

}
