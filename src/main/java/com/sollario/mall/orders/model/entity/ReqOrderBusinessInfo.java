/*
 * Serializable bean describing a business context for an order through an int type, an id string,
 * a code string and a ReqGiftOrderExt payload. The accessors store and return values directly, so
 * the payload is typed as ReqGiftOrderExt whatever businessType holds.
 */
package com.sollario.mall.orders.model.entity;

import com.sollario.mall.goodbusiness.model.ReqGiftOrderExt;
import java.io.Serializable;

public class ReqOrderBusinessInfo implements Serializable {

    private int businessType;
    private String businessId;
    private String businessCode;
    /**
     * Null until set; nothing here ties its presence to businessType.
     */
    private ReqGiftOrderExt businessData;

    public int getBusinessType() {
        return businessType;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getBusinessCode() {
        return businessCode;
    }

    public void setBusinessCode(String businessCode) {
        this.businessCode = businessCode;
    }

    public ReqGiftOrderExt getBusinessData() {
        return businessData;
    }

    public void setBusinessData(ReqGiftOrderExt businessData) {
        this.businessData = businessData;
    }
}
