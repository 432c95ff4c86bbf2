/*
 * Groups a CardDelayPostponeInfo, an int postponeType and a CardDelayCheckSkuInfo into one
 * response object. The two nested objects stay null unless set, so readers must check them before
 * use.
 */
package com.sollario.mall.deductible.card.model.enity.response;

import java.io.Serializable;

public class CardDelayCheck implements Serializable {
    private CardDelayPostponeInfo postponeInfo;
    private int postponeType;
    private CardDelayCheckSkuInfo productInfo;

    public CardDelayPostponeInfo getPostponeInfo() {
        return postponeInfo;
    }

    public int getPostponeType() {
        return postponeType;
    }

    public CardDelayCheckSkuInfo getProductInfo() {
        return productInfo;
    }

    public void setPostponeInfo(CardDelayPostponeInfo postponeInfo) {
        this.postponeInfo = postponeInfo;
    }

    public void setPostponeType(int postponeType) {
        this.postponeType = postponeType;
    }

    public void setProductInfo(CardDelayCheckSkuInfo productInfo) {
        this.productInfo = productInfo;
    }
}
