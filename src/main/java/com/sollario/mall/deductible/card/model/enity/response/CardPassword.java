/*
 * Holds three strings for a card (number, code and password) in a serializable bean with plain
 * accessors. Each value is stored exactly as received and returned unchanged, with no masking or
 * formatting applied here.
 */
package com.sollario.mall.deductible.card.model.enity.response;

import java.io.Serializable;

/**
 * A card's number, electronic code and password as revealed by mall.user.card.password.
 */
public class CardPassword implements Serializable {
    private String cardNum;
    private String code;
    private String pass;

    public String getCardNum() {
        return cardNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }
}
