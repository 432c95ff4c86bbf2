/*
 * Serializable page of results: a Page object beside the list of UUGroupItem entries for that
 * page, each field with a plain getter and setter.
 */
package com.sollario.mall.goodbusiness.model.entity;

import com.sollario.mall.base.model.Page;
import java.io.Serializable;
import java.util.List;

public class UUGroupList implements Serializable {
    private Page page;
    private List<UUGroupItem> list;

    public Page getPage() {
        return page;
    }

    public List<UUGroupItem> getList() {
        return list;
    }

    public void setPage(Page page) {
        this.page = page;
    }

    public void setList(List<UUGroupItem> list) {
        this.list = list;
    }

}
