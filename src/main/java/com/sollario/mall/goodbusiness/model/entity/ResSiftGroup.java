/*
 * Pairs a Page descriptor with a list of SiftGroupItem entries, the same shape as
 * ResGroupPurchase; both fields are null until set.
 */
package com.sollario.mall.goodbusiness.model.entity;

import com.sollario.mall.base.model.Page;
import java.io.Serializable;
import java.util.List;

public class ResSiftGroup implements Serializable {
    private Page page;
    private List<SiftGroupItem> list;

    public Page getPage() {
        return page;
    }

    public List<SiftGroupItem> getList() {
        return list;
    }

    public void setPage(Page page) {
        this.page = page;
    }

    public void setList(List<SiftGroupItem> list) {
        this.list = list;
    }

}
