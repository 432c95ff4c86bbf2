/*
 * Serializable holder of one qrCode string, null until setQrCode is called.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;

public class GbCodeListBean implements Serializable {

    private String qrCode;

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }
}
