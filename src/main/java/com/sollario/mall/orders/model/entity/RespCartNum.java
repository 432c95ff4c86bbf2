/*
 * Serializable bean wrapping one int total, which reads 0 until set.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;

public class RespCartNum implements Serializable {

    private int total;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
