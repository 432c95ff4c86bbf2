/*
 * Describes one bill entry of a card in a serializable bean. It holds a sequence string; integer
 * codes for bill type, business type and card type; numeric unit, count and amount fields; a
 * creation time; a remark; and an OrderInfoBean for the related order. Every value is stored as
 * set, with no conversion.
 */
package com.sollario.mall.deductible.card.model.enity.response;

import java.io.Serializable;

/**
 * One bill of a card: a consumption, refund or recharge.
 */
public class CardConsumeItem implements Serializable {
    private String billSeq;
    /**
     * billType, businessType and cardType are raw integer codes whose meanings are not defined in
     * this class.
     */
    private int billType;
    private int businessType;
    private String businessName;
    private int cardType;
    private int unit;
    private int cardCount;
    /**
     * cardCategoryAmount is an int, so the amount has no fractional part and is 0 when absent.
     */
    private int cardCategoryAmount;
    /**
     * createdAt is kept as a String, so this class applies no date parsing or time zone.
     */
    private String createdAt;
    private String remark;
    /**
     * orderInfo stays null until set, so read it with a null check.
     */
    private OrderInfoBean orderInfo;

    public String getBillSeq() {
        return billSeq;
    }

    public void setBillSeq(String billSeq) {
        this.billSeq = billSeq;
    }

    public int getBillType() {
        return billType;
    }

    public void setBillType(int billType) {
        this.billType = billType;
    }

    public int getBusinessType() {
        return businessType;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public int getCardCount() {
        return cardCount;
    }

    public void setCardCount(int cardCount) {
        this.cardCount = cardCount;
    }

    public int getCardCategoryAmount() {
        return cardCategoryAmount;
    }

    public void setCardCategoryAmount(int cardCategoryAmount) {
        this.cardCategoryAmount = cardCategoryAmount;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public OrderInfoBean getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(OrderInfoBean orderInfo) {
        this.orderInfo = orderInfo;
    }
}
