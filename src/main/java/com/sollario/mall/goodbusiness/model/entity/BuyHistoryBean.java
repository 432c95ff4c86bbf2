/*
 * Pairs a buyer-show entry with a brief of the purchased product to form one purchase-history
 * record; either part stays null until its setter is called.
 */
package com.sollario.mall.goodbusiness.model.entity;

import java.io.Serializable;

/**
 * desc   : 购买记录实体
 */

public class BuyHistoryBean implements Serializable {
    private BuyerShowBean buyerShow;

    private ProductBriefBean productBrief;


    public BuyerShowBean getBuyerShow() {
        return buyerShow;
    }

    public ProductBriefBean getProductBrief() {
        return productBrief;
    }

    public void setBuyerShow(BuyerShowBean buyerShow) {
        this.buyerShow = buyerShow;
    }

    public void setProductBrief(ProductBriefBean productBrief) {
        this.productBrief = productBrief;
    }
}
