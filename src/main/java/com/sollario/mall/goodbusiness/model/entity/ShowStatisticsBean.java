/*
 * Holds two counters, page views and sales count, as ints. Both read 0 until set, and the setters
 * accept any value, including negative ones.
 */
package com.sollario.mall.goodbusiness.model.entity;

import java.io.Serializable;

public class ShowStatisticsBean implements Serializable {
    private int pageViews;
    private int salesCount;

    public int getPageViews() {
        return pageViews;
    }

    public int getSalesCount() {
        return salesCount;
    }

    public void setPageViews(int pageViews) {
        this.pageViews = pageViews;
    }

    public void setSalesCount(int salesCount) {
        this.salesCount = salesCount;
    }
}
