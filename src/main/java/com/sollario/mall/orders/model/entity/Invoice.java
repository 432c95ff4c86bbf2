/*
 * Holds the invoice details attached to an order as a Serializable bean. Each getter and setter
 * reads or writes its field directly, with no checks, defaults or derived values.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;

public class Invoice implements Serializable {

    private String orderId;
    /**
     * The invoice and buyer type codes are plain ints. An unset code reads as 0, so a real 0
     * cannot be told apart from a value that was never given.
     */
    private int invoiceType;
    private int buyerType;
    private String buyerName;
    private String taxNum;
    private String phone;
    private String email;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getInvoiceType() {
        return invoiceType;
    }

    public void setInvoiceType(int invoiceType) {
        this.invoiceType = invoiceType;
    }

    public int getBuyerType() {
        return buyerType;
    }

    public void setBuyerType(int buyerType) {
        this.buyerType = buyerType;
    }

    public String getBuyerName() {
        return buyerName;
    }

    public void setBuyerName(String buyerName) {
        this.buyerName = buyerName;
    }

    public String getTaxNum() {
        return taxNum;
    }

    public void setTaxNum(String taxNum) {
        this.taxNum = taxNum;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
