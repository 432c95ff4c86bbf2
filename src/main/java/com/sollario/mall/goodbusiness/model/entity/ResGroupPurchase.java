/*
 * Pages group-purchase results: a Page descriptor plus the GroupPurchase items of that page, both
 * held by reference and null until their setters run.
 */
package com.sollario.mall.goodbusiness.model.entity;

import com.sollario.mall.base.model.Page;
import java.io.Serializable;
import java.util.List;

public class ResGroupPurchase implements Serializable {
    private Page page;
    private List<GroupPurchase> list;

    public Page getPage() {
        return page;
    }

    public List<GroupPurchase> getList() {
        return list;
    }

    public void setPage(Page page) {
        this.page = page;
    }

    public void setList(List<GroupPurchase> list) {
        this.list = list;
    }

}
