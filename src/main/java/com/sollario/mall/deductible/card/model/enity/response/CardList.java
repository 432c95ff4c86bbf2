/*
 * Holds one card entry from a card-list response: name, ids, validity dates, balance, usage counts
 * and display texts, with nested CategoryInfo and TicketInfo objects. Beside these it keeps
 * selection state (isCheck, canUse, canSelectCount, cardSelectSeq) that no method here computes.
 * Every field changes only through its plain setter, with no checks, so null strings and any int
 * value pass through unchanged.
 */
package com.sollario.mall.deductible.card.model.enity.response;

import java.io.Serializable;

/**
 * 我的卡
 */
public class CardList implements Serializable {

    /**
     * Int constants 1 and 0 named as select-count values; setCanSelectCount takes any int and does
     * not limit it to these two.
     */
    public static final int SelectCount_viable=1;
    public static final int SelectCount_disviable=0;

    private String cardName;
    private int displayType;
    private CategoryInfo category;
    /**
     * startDate and endDate are kept as raw longs; nothing here converts them or checks that
     * endDate is after startDate.
     */
    private long startDate;
    private int validFlag;
    private String uniqueCardId;
    private String cardRemark;
    private long endDate;
    private String code;
    private TicketInfo ticketInfo;
    /**
     * passWord is not transient, so it is part of the Java serialized form along with every other
     * field.
     */
    private String passWord;
    private String usageText;
    private int cardBalance;
    private String cardNum;
    private int count;
    private int deductedCount;
    private int unitType;
    private String dianzima;
    private String checkMsg;

    /**
     * Reads the field declared further down; Java lets a method use a field declared after it.
     */
    public int getCanSelectCount() {
        return canSelectCount;
    }

    public void setCanSelectCount(int canSelectCount) {
        this.canSelectCount = canSelectCount;
    }

    /**
     * Starts at 0, the same value as SelectCount_disviable, until a caller sets it.
     */
    private int canSelectCount;

    public String getDianzima() {
        return dianzima;
    }

    public void setDianzima(String dianzima) {
        this.dianzima = dianzima;
    }

    public int getDeductedCount() {
        return deductedCount;
    }

    public void setDeductedCount(int deductedCount) {
        this.deductedCount = deductedCount;
    }

    /**
     * Starts false; its accessors are isCheck() and setCheck(), so JavaBeans-style tools see this
     * property as "check", not "isCheck".
     */
    private boolean isCheck=false;
    public boolean isCanUse() {
        return canUse;
    }

    public void setCanUse(boolean canUse) {
        this.canUse = canUse;
    }

    /**
     * Starts false, so a card counts as unusable until setCanUse(true) is called.
     */
    private boolean canUse=false;
    /**
     * The matching setUnit appears further down next to setCount; unit stays null until it is set.
     */
    public String getUnit() {
        return unit;
    }

    private String unit;

    public String getCheckMsg() {
        return checkMsg;
    }

    public void setCheckMsg(String checkMsg) {
        this.checkMsg = checkMsg;
    }

    public boolean isCheck() {
        return isCheck;
    }

    /**
     * The parameter name differs from the field, so no "this." is needed here.
     */
    public void setCheck(boolean check) {
        isCheck = check;
    }

    public int getUnitType() {
        return unitType;
    }

    public void setUnitType(int unitType) {
        this.unitType = unitType;
    }




    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public int getCardSelectSeq() {
        return cardSelectSeq;
    }

    public void setCardSelectSeq(int cardSelectSeq) {
        this.cardSelectSeq = cardSelectSeq;
    }

    /**
     * Defaults to 0 until set; nothing here orders cards by it.
     */
    private int cardSelectSeq;

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public int getDisplayType() {
        return displayType;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public CategoryInfo getCategory() {
        return category;
    }

    public void setCategory(CategoryInfo category) {
        this.category = category;
    }

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public int getValidFlag() {
        return validFlag;
    }

    public void setValidFlag(int validFlag) {
        this.validFlag = validFlag;
    }

    public String getUniqueCardId() {
        return uniqueCardId;
    }

    public void setUniqueCardId(String uniqueCardId) {
        this.uniqueCardId = uniqueCardId;
    }

    public String getCardRemark() {
        return cardRemark;
    }

    public void setCardRemark(String cardRemark) {
        this.cardRemark = cardRemark;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public TicketInfo getTicketInfo() {
        return ticketInfo;
    }

    public void setTicketInfo(TicketInfo ticketInfo) {
        this.ticketInfo = ticketInfo;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public String getUsageText() {
        return usageText;
    }

    public void setUsageText(String usageText) {
        this.usageText = usageText;
    }

    public int getCardBalance() {
        return cardBalance;
    }

    public void setCardBalance(int cardBalance) {
        this.cardBalance = cardBalance;
    }

    public String getCardNum() {
        return cardNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }


}
