/*
 * Paging numbers as plain ints: page number, page size and total, each 0 when unset.
 */
package com.sollario.mall.base.model;

import java.io.Serializable;

/**
 * 分页信息
 */
public class Page implements Serializable {
    private int pageNum;
    private int pageSize;
    private int total;

    public Page() {
    }

    /**
     * Takes total first and pageNum last; for example, new Page(57, 20, 3) means page 3 of 20
     * items, with 57 items in all.
     */
    public Page(int total, int pageSize, int pageNum) {
        this.total = total;
        this.pageSize = pageSize;
        this.pageNum = pageNum;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
