/*
 * Adds an invoice sequence, a status code, a link and a creation time to what Invoice holds. The
 * sequence is text because the sample's 20 digits exceed a long's 19.
 */
package com.sollario.mall.orders.model.entity;

/**
 * 发票详情
 */
public class InvoiceDetial extends Invoice {
    /**
     * payOrderId : 1079810369970913280
     * invoiceSeq : 51704261001000053227
     * invoiceStatus : 20
     * createdAt : 1553824424083
     */


    private String invoiceSeq;
    private int invoiceStatus;
    private String url;
    /**
     * Long; the sample 1553824424083 is past the int maximum of 2147483647, so an int field would
     * overflow.
     */
    private long createdAt;
    public long getCreatedAt() {
        return createdAt;
    }

    public String getInvoiceSeq() {
        return invoiceSeq;
    }

    public int getInvoiceStatus() {
        return invoiceStatus;
    }

    public String getUrl() {
        return url;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setInvoiceSeq(String invoiceSeq) {
        this.invoiceSeq = invoiceSeq;
    }

    public void setInvoiceStatus(int invoiceStatus) {
        this.invoiceStatus = invoiceStatus;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
