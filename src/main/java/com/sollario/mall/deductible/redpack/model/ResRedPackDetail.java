/*
 * Holds the full detail of one user red pack as a serializable bean: amounts, scope limit, status,
 * validity and add-value time windows, code, QR code and owning user id. The public int constants
 * at the top give the values for the add-value flag, the scope type and the red pack status, and
 * the fields are only read and written through getters and setters. Its amount, scope and time
 * fields have the same names and types as those of RedPackBean, so values can be copied field by
 * field between the two, though no code here does so.
 */
package com.sollario.mall.deductible.redpack.model;

import java.io.Serializable;

/**
 * 红包详情
 */
public class ResRedPackDetail implements Serializable {

    //红包是否可增值
    public static int CanAddAmount_yes_1 = 1;
    /**
     * The add-value flag values are 1 and 2; a canAddAmount that was never set reads 0, which is
     * neither.
     */
    public static int CanAddAmount_no_2 = 2;

    /* 红包抵扣限制 范围类型 */
    public static int ScopeType_all_1 = 1;//无限制
    /**
     * These scope values match the 1, 2 and 3 listed in the scopeType comment of RedPackBean.
     */
    public static int ScopeType_categoryId_2 = 2;//品类ID
    public static int ScopeType_productId_3 = 3;//商品ID

    /* 用户红包状态 */
    public static int RedPackStatus_normal_1 = 1;//正常
    /**
     * The status values run from 1 to 3, so an int field left at its default of 0 matches none of
     * them.
     */
    public static int RedPackStatus_hasUse_2 = 2;//已使用
    public static int RedPackStatus_invalid_3 = 3;//失效

    private int availableAmount;
    /**
     * qrcode and userId exist only in this detail model, not in RedPackBean.
     */
    private String qrcode;
    private int userId;
    private String luckyMoneyCode;
    private int luckyMoneyId;
    private int luckyMoneyStatus;
    private int canAddAmount;
    /**
     * canAddAmount and isAddAmountLuckyMoney are kept as separate ints, and nothing here keeps
     * them in step.
     */
    private int isAddAmountLuckyMoney;
    private int discountAmount;
    private int displayAmount;
    private int orderAmountLimit;
    private int scopeType;
    /**
     * Private here, unlike the protected title in RedPackBean, so subclasses must go through the
     * getter and setter.
     */
    private String title;
    private int totalAmount;
    private long effectEndTime;
    private long effectStartTime;
    /**
     * addAmountEndTime and incrementEndTime are independent longs; no code here orders them
     * against each other or against the effect window.
     */
    private long addAmountEndTime;
    private long incrementEndTime;//可增值时间结束时间
    private String scopeDescribe;//描述信息

    public long getAddAmountEndTime() {
        return addAmountEndTime;
    }

    public void setAddAmountEndTime(long addAmountEndTime) {
        this.addAmountEndTime = addAmountEndTime;
    }

    public int getCanAddAmount() {
        return canAddAmount;
    }

    public void setCanAddAmount(int canAddAmount) {
        this.canAddAmount = canAddAmount;
    }

    public int getIsAddAmountLuckyMoney() {
        return isAddAmountLuckyMoney;
    }

    public void setIsAddAmountLuckyMoney(int isAddAmountLuckyMoney) {
        this.isAddAmountLuckyMoney = isAddAmountLuckyMoney;
    }

    public long getIncrementEndTime() {
        return incrementEndTime;
    }

    public void setIncrementEndTime(long incrementEndTime) {
        this.incrementEndTime = incrementEndTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getScopeDescribe() {
        return scopeDescribe;
    }

    public void setScopeDescribe(String scopeDescribe) {
        this.scopeDescribe = scopeDescribe;
    }

    public int getScopeType() {
        return scopeType;
    }

    public void setScopeType(int scopeType) {
        this.scopeType = scopeType;
    }

    public int getAvailableAmount() {
        return availableAmount;
    }

    public void setAvailableAmount(int availableAmount) {
        this.availableAmount = availableAmount;
    }

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getLuckyMoneyCode() {
        return luckyMoneyCode;
    }

    public void setLuckyMoneyCode(String luckyMoneyCode) {
        this.luckyMoneyCode = luckyMoneyCode;
    }

    public int getLuckyMoneyId() {
        return luckyMoneyId;
    }

    public void setLuckyMoneyId(int luckyMoneyId) {
        this.luckyMoneyId = luckyMoneyId;
    }

    public int getLuckyMoneyStatus() {
        return luckyMoneyStatus;
    }

    public void setLuckyMoneyStatus(int luckyMoneyStatus) {
        this.luckyMoneyStatus = luckyMoneyStatus;
    }

    public int getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(int discountAmount) {
        this.discountAmount = discountAmount;
    }

    public int getDisplayAmount() {
        return displayAmount;
    }

    public void setDisplayAmount(int displayAmount) {
        this.displayAmount = displayAmount;
    }

    public int getOrderAmountLimit() {
        return orderAmountLimit;
    }

    public void setOrderAmountLimit(int orderAmountLimit) {
        this.orderAmountLimit = orderAmountLimit;
    }

    public int getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(int totalAmount) {
        this.totalAmount = totalAmount;
    }

    public long getEffectEndTime() {
        return effectEndTime;
    }

    public void setEffectEndTime(long effectEndTime) {
        this.effectEndTime = effectEndTime;
    }

    public long getEffectStartTime() {
        return effectStartTime;
    }

    public void setEffectStartTime(long effectStartTime) {
        this.effectStartTime = effectStartTime;
    }

    @Override
    public String toString() {
        // Like the toString of RedPackBean, this prints only title, id and status, leaving out the
        // QR code and user id along with amounts and times.
        return "ResRedPackDetail{" +
                "title=" + title +
                ", luckyMoneyId=" + luckyMoneyId +
                ", luckyMoneyStatus=" + luckyMoneyStatus +
                '}';
    }

}
