/*
 * Pairs a BuyerBean with a GoodsBuyerShowBean for one buyer-show entry of a product; both stay
 * null until set.
 */
package com.sollario.mall.goodbusiness.model.entity;

import java.io.Serializable;

public class GoodBuyerShowInfo implements Serializable {
    private BuyerBean buyer;
    private GoodsBuyerShowBean buyerShow;
    public BuyerBean getBuyer() {
        return buyer;
    }
    public GoodsBuyerShowBean getBuyerShow() {
        return buyerShow;
    }
    public void setBuyer(BuyerBean buyer) {
        this.buyer = buyer;
    }
    public void setBuyerShow(GoodsBuyerShowBean buyerShow) {
        this.buyerShow = buyerShow;
    }

}
