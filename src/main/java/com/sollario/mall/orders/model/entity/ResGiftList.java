/*
 * Serializable page of results that pairs a list of GiftItem entries with a Page object; both are
 * stored by reference and default to null.
 */
package com.sollario.mall.orders.model.entity;

import com.sollario.mall.base.model.Page;
import java.io.Serializable;
import java.util.List;

public class ResGiftList implements Serializable {

    private List<GiftItem> list;
    private Page page;

    public List<GiftItem> getList() {
        return list;
    }

    public void setList(List<GiftItem> list) {
        this.list = list;
    }

    public Page getPage() {
        return page;
    }

    public void setPage(Page page) {
        this.page = page;
    }
}
