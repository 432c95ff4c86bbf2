/*
 * Pairs an int businessType with a GiftOrderExtInfo payload; the two are set independently, so
 * nothing here checks that the payload matches the type.
 */
package com.sollario.mall.orders.model;

import java.io.Serializable;

public class OrderBusinessInfo implements Serializable {

    private GiftOrderExtInfo businessData;
    private int businessType;

    public GiftOrderExtInfo getBusinessData() {
        return businessData;
    }

    public void setBusinessData(GiftOrderExtInfo businessData) {
        this.businessData = businessData;
    }

    public int getBusinessType() {
        return businessType;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }
}
