/*
 * Serializable per-SKU line of an address-check result, holding the SKU id, an int status and the
 * text shown for that status.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;

public class RespAddrCheckSku  implements Serializable {
    public int getSkuId() {
        return skuId;
    }

    public int getSkuStatus() {
        return skuStatus;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setSkuId(int skuId) {
        this.skuId = skuId;
    }

    public void setSkuStatus(int skuStatus) {
        this.skuStatus = skuStatus;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    private int skuId;
    private int skuStatus;

    private String statusText;

    /**
     * Shared by all instances; a skuStatus that was never set also equals it, since int fields
     * start at 0.
     */
    public static int Status_Nomal = 0;


}
