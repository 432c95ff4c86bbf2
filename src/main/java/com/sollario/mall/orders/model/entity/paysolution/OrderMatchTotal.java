/*
 * A serializable wrapper for one int total, parsed from the count responses that DeductibleManager
 * loads.
 */
package com.sollario.mall.orders.model.entity.paysolution;

import java.io.Serializable;

public class OrderMatchTotal implements Serializable {

    private int total;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
