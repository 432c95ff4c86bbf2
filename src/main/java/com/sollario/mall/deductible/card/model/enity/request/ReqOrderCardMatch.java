/*
 * Request body that pairs a pre-order ID with a list of validity entries for cards. The
 * constructor sets both fields, and the setters can replace them later.
 */
package com.sollario.mall.deductible.card.model.enity.request;

import com.sollario.mall.orders.model.entity.paysolution.ReqValidity;

import java.io.Serializable;
import java.util.List;

public class ReqOrderCardMatch implements Serializable {

    private List<ReqValidity> cardList;
    private String preOrderId;

    /**
     * Stores both arguments as given, nulls included.
     */
    public ReqOrderCardMatch(String preOrderId, List<ReqValidity> cardList) {
        this.preOrderId = preOrderId;
        this.cardList = cardList;
    }

    public List<ReqValidity> getCardList() {
        return cardList;
    }

    public String getPreOrderId() {
        return preOrderId;
    }

    public void setCardList(List<ReqValidity> cardList) {
        this.cardList = cardList;
    }

    public void setPreOrderId(String preOrderId) {
        this.preOrderId = preOrderId;
    }
}
