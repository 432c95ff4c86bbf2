/*
 * Wraps a single BuyerBean reference, which stays null until setBuyer is called.
 */
package com.sollario.mall.goodbusiness.model.entity;

import java.io.Serializable;

public class RespBuyerInfo implements Serializable {
    private BuyerBean buyer;

    public BuyerBean getBuyer() {
        return buyer;
    }

    public void setBuyer(BuyerBean buyer) {
        this.buyer = buyer;
    }

}
