/*
 * Serializable bean combining a pay order id string with a ThirdSku and a ThirdOrderShowInfo. All
 * three are references that are null until set, and the accessors hand back exactly the objects
 * that were stored, not copies.
 */
package com.sollario.mall.orders.model.entity;

import com.sollario.mall.orders.model.ThirdOrderShowInfo;
import com.sollario.mall.orders.model.entity.thirdorder.ThirdSku;
import java.io.Serializable;

public class RespThirdOrderInfo implements Serializable {

    private String payOrderId;
    private ThirdSku sku;
    private ThirdOrderShowInfo showInfo;

    public String getPayOrderId() {
        return payOrderId;
    }

    public void setPayOrderId(String payOrderId) {
        this.payOrderId = payOrderId;
    }

    public ThirdSku getSku() {
        return sku;
    }

    public void setSku(ThirdSku sku) {
        this.sku = sku;
    }

    public ThirdOrderShowInfo getShowInfo() {
        return showInfo;
    }

    public void setShowInfo(ThirdOrderShowInfo showInfo) {
        this.showInfo = showInfo;
    }
}
