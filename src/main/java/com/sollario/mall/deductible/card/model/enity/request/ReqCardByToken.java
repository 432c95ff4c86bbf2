package com.sollario.mall.deductible.card.model.enity.request;

import java.io.Serializable;

/**
 * Asks for a card's password or unbinding: the card (type and encrypted content as in ReqValidity) and the card auth token from mall.user.card.token-v2.
 */
public class ReqCardByToken implements Serializable {
    private int type;
    private String content;
    private String cardAuthToken;

    public ReqCardByToken() {
    }

    public ReqCardByToken(int type, String content, String cardAuthToken) {
        this.type = type;
        this.content = content;
        this.cardAuthToken = cardAuthToken;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCardAuthToken() {
        return cardAuthToken;
    }

    public void setCardAuthToken(String cardAuthToken) {
        this.cardAuthToken = cardAuthToken;
    }
}
