/*
 * Serializable response carrying one customUrl string behind a getter and setter.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;

public class RespCustomUrl implements Serializable {
    private String customUrl;

    public String getCustomUrl() {
        return customUrl;
    }

    public void setCustomUrl(String customUrl) {
        this.customUrl = customUrl;
    }
}
