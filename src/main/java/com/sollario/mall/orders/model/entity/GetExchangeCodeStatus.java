/*
 * Serializable wrapper around one int codeStatus, of the same type as the codeStatus field in
 * ExchangeCode.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;

public class GetExchangeCodeStatus implements Serializable {

    private int codeStatus;

    public int getCodeStatus() {
        return codeStatus;
    }

    public void setCodeStatus(int codeStatus) {
        this.codeStatus = codeStatus;
    }
}
