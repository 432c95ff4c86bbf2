/*
 * Holds the refund summary for one order: total refunded, business type, amount paid, a breakdown
 * by payment type, an express amount, a refund count and a text description. Values are stored as
 * set, and nothing ties the breakdown or the description to the totals.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;
import java.util.List;

public class RefundDetail implements Serializable {
    /**
     * payOrderId : 42947756455850
     * orderId : 1077136275510767616
     * totalRefundAmount : 100
     * businessType : 1
     * externalPayAmount : 8803
     * epayDetailList : [{"epayAmount":8703,"epayType":1},{"epayAmount":100,"epayType":2}]
     * expressAmount : 0
     * refundCount : 5
     * refundDesc : 已退100个积分
     */


    private int totalRefundAmount;
    private int businessType;
    private int externalPayAmount;
    /**
     * In the sample, epayAmount 8703 and 100 add up to externalPayAmount 8803; this class does not
     * check that sum.
     */
    private List<EpayDetailList> epayDetailList;
    private int expressAmount;
    /**
     * Int count, 0 by default; the sample gives 5.
     */
    private int refundCount;
    /**
     * Ready-made text; in the sample it carries the same 100 as totalRefundAmount, but it is not
     * built from that field here.
     */
    private String refundDesc;

    public int getBusinessType() {
        return businessType;
    }

    public List<EpayDetailList> getEpayDetailList() {
        return epayDetailList;
    }

    public int getExpressAmount() {
        return expressAmount;
    }

    public int getExternalPayAmount() {
        return externalPayAmount;
    }

    public int getRefundCount() {
        return refundCount;
    }

    public String getRefundDesc() {
        return refundDesc;
    }

    public int getTotalRefundAmount() {
        return totalRefundAmount;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public void setEpayDetailList(List<EpayDetailList> epayDetailList) {
        this.epayDetailList = epayDetailList;
    }

    public void setExpressAmount(int expressAmount) {
        this.expressAmount = expressAmount;
    }

    public void setExternalPayAmount(int externalPayAmount) {
        this.externalPayAmount = externalPayAmount;
    }

    public void setRefundCount(int refundCount) {
        this.refundCount = refundCount;
    }

    public void setRefundDesc(String refundDesc) {
        this.refundDesc = refundDesc;
    }

    public void setTotalRefundAmount(int totalRefundAmount) {
        this.totalRefundAmount = totalRefundAmount;
    }
}
