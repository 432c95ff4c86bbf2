package com.sollario.mall.user.model.entity.response;

import java.io.Serializable;

/**
 * Number of welfare codes not yet activated.
 */
public class RespUnactivatedWel implements Serializable {
    private int total;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
