/*
 * Serializable code entry with a code string and a pass string, four int classification fields, an
 * exchange time as a long, a tips string and an expiry date kept as text.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;

public class ExchangeCode implements Serializable {

    /**
     * type, codeType, codeStatus and exchangeType are four independent ints; this class gives
     * their values no meaning and does not check them.
     */
    private int type;
    private String code;
    private String pass;
    private int codeType;
    private int codeStatus;
    private int exchangeType;
    /**
     * exchangeTime is a long while expiryDate is a preformatted String, so the two cannot be
     * compared without first parsing expiryDate.
     */
    private long exchangeTime;
    private String exchangeTips;
    private String expiryDate;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public int getCodeType() {
        return codeType;
    }

    public void setCodeType(int codeType) {
        this.codeType = codeType;
    }

    public int getCodeStatus() {
        return codeStatus;
    }

    public void setCodeStatus(int codeStatus) {
        this.codeStatus = codeStatus;
    }

    public int getExchangeType() {
        return exchangeType;
    }

    public void setExchangeType(int exchangeType) {
        this.exchangeType = exchangeType;
    }

    public long getExchangeTime() {
        return exchangeTime;
    }

    public void setExchangeTime(long exchangeTime) {
        this.exchangeTime = exchangeTime;
    }

    public String getExchangeTips() {
        return exchangeTips;
    }

    public void setExchangeTips(String exchangeTips) {
        this.exchangeTips = exchangeTips;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }
}
