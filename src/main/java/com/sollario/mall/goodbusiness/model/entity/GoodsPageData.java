/*
 * Holds one page of goods results: a paging descriptor, the goods list and an algorithm id string,
 * each stored and returned by reference with no checks.
 */
package com.sollario.mall.goodbusiness.model.entity;

import com.sollario.mall.base.model.GoodsData;
import com.sollario.mall.base.model.Page;
import java.io.Serializable;
import java.util.List;

/**
 * SearchResultPageData extends this class and inherits these three fields with their accessors.
 */
public class GoodsPageData implements Serializable {
    private String algorithmId;
    private Page page;
    private List<GoodsData> list;

    public String getAlgorithmId() {
        return algorithmId;
    }

    public Page getPage() {
        return page;
    }

    public List<GoodsData> getList() {
        return list;
    }

    public void setAlgorithmId(String algorithmId) {
        this.algorithmId = algorithmId;
    }

    public void setPage(Page page) {
        this.page = page;
    }

    public void setList(List<GoodsData> list) {
        this.list = list;
    }

}
