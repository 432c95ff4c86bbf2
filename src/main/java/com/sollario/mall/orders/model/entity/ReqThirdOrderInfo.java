package com.sollario.mall.orders.model.entity;

import java.io.Serializable;

/**
 * Serializable pair of a third-party order id and its type. The only constructor takes both
 * values, so each instance starts with both set, and the setters can change them afterwards.
 */
public class ReqThirdOrderInfo implements Serializable {

    public ReqThirdOrderInfo(String thirdOrderId, int thirdOrderType) {
        this.thirdOrderId = thirdOrderId;
        this.thirdOrderType = thirdOrderType;
    }

    private String thirdOrderId;
    private int thirdOrderType;

    public String getThirdOrderId() {
        return thirdOrderId;
    }

    public int getThirdOrderType() {
        return thirdOrderType;
    }

    public void setThirdOrderId(String thirdOrderId) {
        this.thirdOrderId = thirdOrderId;
    }

    public void setThirdOrderType(int thirdOrderType) {
        this.thirdOrderType = thirdOrderType;
    }
}
