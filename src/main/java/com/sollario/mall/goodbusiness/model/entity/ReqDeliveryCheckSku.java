/*
 * Request item pairing a SKU id with a quantity.
 */
package com.sollario.mall.goodbusiness.model.entity;

import java.io.Serializable;

public class ReqDeliveryCheckSku implements Serializable {
    private int skuId;
    private int num;

    /**
     * The no-argument constructor leaves both fields at 0 for later filling through setters; the
     * two-argument form sets both at once without checking that num is positive.
     */
    public ReqDeliveryCheckSku() {
    }

    public ReqDeliveryCheckSku(int skuId, int num) {
        this.skuId = skuId;
        this.num = num;
    }

    public int getSkuId() {
        return skuId;
    }

    public int getNum() {
        return num;
    }

    public void setSkuId(int skuId) {
        this.skuId = skuId;
    }

    public void setNum(int num) {
        this.num = num;
    }

}
