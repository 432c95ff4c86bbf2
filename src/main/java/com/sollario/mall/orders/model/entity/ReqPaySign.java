/*
 * Serializable pair of an int type code and a sign string; it can be built empty or with both
 * values at once through the two-argument constructor.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;

public class ReqPaySign implements Serializable {

    private int type;
    private String sign;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public ReqPaySign() {
    }

    public ReqPaySign(int type, String sign) {
        this.type = type;
        this.sign = sign;
    }
}
