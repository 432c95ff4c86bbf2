/*
 * Holds the state of one red pack for display and deduction as plain serializable fields, read and
 * written only through getters and setters with no logic between them. Amounts are ints and times
 * are longs, so any field a caller never sets reads 0, strings read null and the check flag reads
 * false. It has the same amount, scope and time fields as ResRedPackDetail, plus a check flag, a
 * usable amount and a deduction value, but no QR code or user id. toString prints just title, id
 * and status.
 */
package com.sollario.mall.deductible.redpack.model;

import java.io.Serializable;

public class RedPackBean implements Serializable {

    /**
     * These are the two flag values for isAddAmountLuckyMoney; the suffix of each name equals its
     * value, 1 for yes and 2 for no.
     */
    public static int IsAddAmountLuckyMoney_yes_1 = 1;
    public static int IsAddAmountLuckyMoney_no_2 = 2;

    /**
     * Protected rather than private, so subclasses can read and assign it without going through
     * the setter.
     */
    protected String title;

    /**
     * Starts false, the same as Java's default; setCheck and isCheck are the only code here that
     * touches it.
     */
    private boolean isCheck = false;

    /**
     * 红包抵扣限制 范围类型：
     * 1：无限制；
     * 2：品类ID；
     * 3：商品ID
     */
    private int scopeType;

    private int availableAmount;
    private String luckyMoneyCode;
    private int luckyMoneyId;
    private int luckyMoneyStatus;
    private int canUseAmount;
    private int canAddAmount;
    /**
     * Holds IsAddAmountLuckyMoney_yes_1 or _no_2 when set; a bean never filled in reads 0, which
     * matches neither, so a test against the yes value alone treats it as no.
     */
    private int isAddAmountLuckyMoney;
    private int discountAmount;
    private int orderAmountLimit;
    private String scopeDescribe;
    private int totalAmount;
    /**
     * The time fields are plain longs with no unit or order check, and nothing here makes
     * effectStartTime come before effectEndTime.
     */
    private long effectEndTime;
    private long effectStartTime;
    private long addAmountEndTime;
    private long incrementEndTime;//可增值时间结束时间

    /**
     * 红包抵扣展示金额
     */
    private int displayAmount;
    /**
     * 红包抵扣商品金额
     */
    private int deductionValue;

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }


    public int getDeductionValue() {
        return deductionValue;
    }

    public void setDeductionValue(int deductionValue) {
        this.deductionValue = deductionValue;
    }


    public long getAddAmountEndTime() {
        return addAmountEndTime;
    }

    public void setAddAmountEndTime(long addAmountEndTime) {
        this.addAmountEndTime = addAmountEndTime;
    }

    public int getIsAddAmountLuckyMoney() {
        return isAddAmountLuckyMoney;
    }

    public void setIsAddAmountLuckyMoney(int isAddAmountLuckyMoney) {
        this.isAddAmountLuckyMoney = isAddAmountLuckyMoney;
    }

    public int getCanAddAmount() {
        return canAddAmount;
    }

    public void setCanAddAmount(int canAddAmount) {
        this.canAddAmount = canAddAmount;
    }


    public int getCanUseAmount() {
        return canUseAmount;
    }

    public void setCanUseAmount(int canUseAmount) {
        this.canUseAmount = canUseAmount;
    }

    public int getDisplayAmount() {
        return displayAmount;
    }

    public void setDisplayAmount(int displayAmount) {
        this.displayAmount = displayAmount;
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

    public int getOrderAmountLimit() {
        return orderAmountLimit;
    }

    public void setOrderAmountLimit(int orderAmountLimit) {
        this.orderAmountLimit = orderAmountLimit;
    }

    public String getScopeDescribe() {
        return scopeDescribe;
    }

    public void setScopeDescribe(String scopeDescribe) {
        this.scopeDescribe = scopeDescribe;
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
        // Only title, luckyMoneyId and luckyMoneyStatus appear, so a log line gives no amounts or
        // times; a null title prints as the text null.
        return "RedPackBean{" +
                "title=" + title +
                ", luckyMoneyId=" + luckyMoneyId +
                ", luckyMoneyStatus=" + luckyMoneyStatus +
                '}';
    }
}
