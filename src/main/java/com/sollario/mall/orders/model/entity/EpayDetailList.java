/*
 * Serializable record of one payment or discount line in an after-sale refund: amount, id, count,
 * type code and sku id.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;

public class EpayDetailList implements Serializable {

    /**
     * These are the expected codes for epayType, 0 to 5. They are not final, and nothing here
     * validates epayType against them. An unset epayType is 0, so it reads the same as
     * DiscoType_prefer.
     */
    public static int DiscoType_prefer = 0;
    public static int DiscoType_scord = 1;
    public static int DiscoType_balance = 2;

    public static int DiscoType_coupon = 3;
    public static int DiscoType_card = 4;
    public static int DiscoType_redpackage = 5;//补发现金红包
    /**
     * An int amount with no unit fixed in this class; it is stored and returned unchanged.
     */
    private int epayAmount;
    private String epayId;
    private int epayCount;
    private int epayType;
    private int skuId;

    public int getEpayAmount() {
        return epayAmount;
    }

    public String getEpayId() {
        return epayId;
    }

    public int getEpayCount() {
        return epayCount;
    }

    public int getEpayType() {
        return epayType;
    }

    public int getSkuId() {
        return skuId;
    }

    public void setEpayAmount(int epayAmount) {
        this.epayAmount = epayAmount;
    }

    public void setEpayId(String epayId) {
        this.epayId = epayId;
    }

    public void setEpayCount(int epayCount) {
        this.epayCount = epayCount;
    }

    public void setEpayType(int epayType) {
        this.epayType = epayType;
    }

    public void setSkuId(int skuId) {
        this.skuId = skuId;
    }
}
