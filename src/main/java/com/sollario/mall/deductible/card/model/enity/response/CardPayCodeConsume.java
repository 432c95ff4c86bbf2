/*
 * Carries one payment code with its bill sequence and an int consume status, all set and read
 * through plain accessors with no validation.
 */
package com.sollario.mall.deductible.card.model.enity.response;

import java.io.Serializable;

public class CardPayCodeConsume implements Serializable{
    private String paymentCode;
    private String billSeq;
    /**
     * An int rather than a boolean; it is 0 until set.
     */
    private int consumeStatus; // 是否已消费

    public String getBillSeq() {
        return billSeq;
    }

    public int getConsumeStatus() {
        return consumeStatus;
    }

    public String getPaymentCode() {
        return paymentCode;
    }

    public void setBillSeq(String billSeq) {
        this.billSeq = billSeq;
    }

    public void setConsumeStatus(int consumeStatus) {
        this.consumeStatus = consumeStatus;
    }

    public void setPaymentCode(String paymentCode) {
        this.paymentCode = paymentCode;
    }
}
