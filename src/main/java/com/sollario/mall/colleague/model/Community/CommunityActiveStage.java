package com.sollario.mall.colleague.model.Community;

import java.io.Serializable;

/**
 * One price stage of a colleague group buy: from productNum copies on, each costs productPrice (fen).
 */
public class CommunityActiveStage implements Serializable {
    private int stage;
    private int productNum;
    private int productPrice;

    public int getStage() {
        return stage;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }

    public int getProductNum() {
        return productNum;
    }

    public void setProductNum(int productNum) {
        this.productNum = productNum;
    }

    public int getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(int productPrice) {
        this.productPrice = productPrice;
    }
}
