/*
 * Carries a business code, a business type and an enableOrder flag; the flag is a real boolean
 * that starts false, so an object built without setEnableOrder reads as not enabled.
 */
package com.sollario.mall.goodbusiness.model.entity;

import java.io.Serializable;

public class DeliveryVoucherParam implements Serializable {
    private String businessCode;
    private String businessType;
    private boolean enableOrder;

    public String getBusinessCode() {
        return businessCode;
    }

    public String getBusinessType() {
        return businessType;
    }

    public boolean isEnableOrder() {
        return enableOrder;
    }

    public void setBusinessCode(String businessCode) {
        this.businessCode = businessCode;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public void setEnableOrder(boolean enableOrder) {
        this.enableOrder = enableOrder;
    }

}
