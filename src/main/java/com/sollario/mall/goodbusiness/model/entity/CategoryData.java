/*
 * Pairs one Category, categoryInfo, with a list of child Category entries; both stay null until
 * set, and childList is stored by reference.
 */
package com.sollario.mall.goodbusiness.model.entity;

import java.io.Serializable;
import java.util.List;

public class CategoryData implements Serializable {
    private Category categoryInfo;
    private List<Category> childList;

    public Category getCategoryInfo() {
        return categoryInfo;
    }

    public List<Category> getChildList() {
        return childList;
    }

    public void setCategoryInfo(Category categoryInfo) {
        this.categoryInfo = categoryInfo;
    }

    public void setChildList(List<Category> childList) {
        this.childList = childList;
    }

}
