/*
 * Describes where one list reply sits among its pages, with pageNum and pageSize locating the page
 * and total counting the whole result, all three plain ints that read 0 until set.
 */
package com.sollario.mall.deductible.redpack.model;

import java.io.Serializable;

/**
 * Paging of a list reply: page number, page size and total count.
 */
public class PageBean implements Serializable {
    private int pageNum;
    private int pageSize;
    private int total;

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
