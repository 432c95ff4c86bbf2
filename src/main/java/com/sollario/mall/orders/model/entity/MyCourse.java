/*
 * Wraps a single list of course SKUs. The setter keeps the caller's list instance, and the field
 * is null until set.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;
import java.util.List;

public class MyCourse implements Serializable {

    private List<CourseSkuBean> skuList;

    public List<CourseSkuBean> getSkuList() {
        return skuList;
    }

    public void setSkuList(List<CourseSkuBean> skuList) {
        this.skuList = skuList;
    }
}
