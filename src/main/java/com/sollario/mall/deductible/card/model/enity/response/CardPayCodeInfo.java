/*
 * Describes one payment code: the code, its bill sequence, separate int statuses for creation and
 * consumption, and an end time. The two statuses are independent fields, and nothing here ties
 * either one to the other or to endTime.
 */
package com.sollario.mall.deductible.card.model.enity.response;

import java.io.Serializable;

/**
 * 支付码
 */
public class CardPayCodeInfo implements Serializable{
    private String billSeq;
    private String paymentCode;
    private int paymentCodeCreateStatus;
    private int paymentCodeConsumeStatus;
    /**
     * A raw long with no unit conversion here; it is 0 until set.
     */
    private long endTime;

    public String getBillSeq() {
        return billSeq;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getPaymentCode() {
        return paymentCode;
    }

    public int getPaymentCodeConsumeStatus() {
        return paymentCodeConsumeStatus;
    }

    public int getPaymentCodeCreateStatus() {
        return paymentCodeCreateStatus;
    }

    public void setBillSeq(String billSeq) {
        this.billSeq = billSeq;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setPaymentCode(String paymentCode) {
        this.paymentCode = paymentCode;
    }

    public void setPaymentCodeConsumeStatus(int paymentCodeConsumeStatus) {
        this.paymentCodeConsumeStatus = paymentCodeConsumeStatus;
    }

    public void setPaymentCodeCreateStatus(int paymentCodeCreateStatus) {
        this.paymentCodeCreateStatus = paymentCodeCreateStatus;
    }
}
