/*
 * Generic wrapper that pairs a Page with that page's items of type T. Both are null until set, and
 * nothing checks the list size against the page size.
 */
package com.sollario.mall.base.model;

import java.io.Serializable;
import java.util.List;

/**
 * 通用分页数据：page + list
 */
public class CommonPageData<T> implements Serializable {
    private Page page;
    private List<T> list;

    public Page getPage() {
        return page;
    }

    public void setPage(Page page) {
        this.page = page;
    }

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }
}
