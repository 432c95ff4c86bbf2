/*
 * Response holding a single card auth token string, which is null until set by a setter or by
 * deserialization.
 */
package com.sollario.mall.deductible.card.model.enity.response;

import java.io.Serializable;

public class CardAuthToken implements Serializable {

    private String cardAuthToken;

    public String getCardAuthToken() {
        return cardAuthToken;
    }

    public void setCardAuthToken(String cardAuthToken) {
        this.cardAuthToken = cardAuthToken;
    }
}
