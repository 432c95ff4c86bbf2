/*
 * Carries the paging values and pre-order key of a deductions query, built either empty and filled
 * through setters or in one step through the three-argument constructor.
 */
package com.sollario.mall.deductible.model.request;

import java.io.Serializable;

/**
 * A page of the deductions (cards, coupons, red packets) that fit a pre-order.
 */
public class ReqOrderDeductibleList implements Serializable {
    private int pageNum;
    private int pageSize;
    private String preOrderId;

    /**
     * Leaves pageNum and pageSize at 0 and preOrderId null until the setters run.
     */
    public ReqOrderDeductibleList() {
    }

    /**
     * Takes the values in field order, so (1, 20, id) asks for page 1 holding 20 entries for that
     * pre-order.
     */
    public ReqOrderDeductibleList(int pageNum, int pageSize, String preOrderId) {
        this.pageNum = pageNum;
        this.pageSize = pageSize;
        this.preOrderId = preOrderId;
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

    public String getPreOrderId() {
        return preOrderId;
    }

    public void setPreOrderId(String preOrderId) {
        this.preOrderId = preOrderId;
    }
}
