/*
 * Holds one company from invoice history as a buyer name and a tax number, both strings.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;

public class InvoiceHistoryCompany implements Serializable {
    /**
     * taxNum : 11111111100011
     */

    private String buyerName;
    /**
     * Kept as text, so leading zeros or letters survive; the sample is 11111111100011.
     */
    private String taxNum;

    public String getBuyerName() {
        return buyerName;
    }

    public String getTaxNum() {
        return taxNum;
    }

    public void setBuyerName(String buyerName) {
        this.buyerName = buyerName;
    }

    public void setTaxNum(String taxNum) {
        this.taxNum = taxNum;
    }
}
