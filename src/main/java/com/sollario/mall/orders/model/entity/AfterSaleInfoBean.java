/*
 * Serializable answer to whether after-sale service is allowed, holding an int flag and a text
 * explaining why it is not.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;

public class AfterSaleInfoBean implements Serializable {

    /**
     * Plain int: any value is accepted, and it reads 0 until set.
     */
    private int canAfterSale;
    private String notAfterSale;

    public AfterSaleInfoBean() {
    }

    public int getCanAfterSale() {
        return canAfterSale;
    }

    public String getNotAfterSale() {
        return notAfterSale;
    }

    public void setCanAfterSale(int canAfterSale) {
        this.canAfterSale = canAfterSale;
    }

    public void setNotAfterSale(String notAfterSale) {
        this.notAfterSale = notAfterSale;
    }
}
