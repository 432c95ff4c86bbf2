/*
 * Holds the paging and sort choices for a balance-record query, all as ints that read 0 when not
 * set.
 */
package com.sollario.mall.user.model.entity.request;

import java.io.Serializable;

/**
 * Request of one page of balance records.
 */
public class ReqBalanceRecord implements Serializable {
    /**
     * pageNumber and pageSize are passed on unchecked; the reply type RespBalanceDetial.Page
     * carries pageNum, pageSize and total.
     */
    private int pageNumber;
    private int pageSize;
    /**
     * sortKey and sortType are bare int codes whose meanings are not fixed in this class.
     */
    private int sortKey;
    private int sortType;

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getSortKey() {
        return sortKey;
    }

    public void setSortKey(int sortKey) {
        this.sortKey = sortKey;
    }

    public int getSortType() {
        return sortType;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }
}
