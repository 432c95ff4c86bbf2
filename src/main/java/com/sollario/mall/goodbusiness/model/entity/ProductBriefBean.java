/*
 * Summarises a product with a name, two int counters and an ActionEntity attached to it.
 */
package com.sollario.mall.goodbusiness.model.entity;

import com.sollario.mall.base.commonAction.ActionEntity;
import java.io.Serializable;

public class ProductBriefBean implements Serializable {
    private String masterName;
    /**
     * Both counters start at 0 and accept any int, negatives included.
     */
    private int salesCount;
    private int pageViews;
    /**
     * The action is held by reference and is null until setAction is called, so callers must check
     * it before use.
     */
    private ActionEntity action;

    public String getMasterName() {
        return masterName;
    }

    public int getSalesCount() {
        return salesCount;
    }

    public int getPageViews() {
        return pageViews;
    }

    public ActionEntity getAction() {
        return action;
    }

    public void setMasterName(String masterName) {
        this.masterName = masterName;
    }

    public void setSalesCount(int salesCount) {
        this.salesCount = salesCount;
    }

    public void setPageViews(int pageViews) {
        this.pageViews = pageViews;
    }

    public void setAction(ActionEntity action) {
        this.action = action;
    }

}
