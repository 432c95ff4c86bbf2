/*
 * Describes one card in full. It covers the number, unique ID and name; the valid flag and check
 * message; the binding state and whether it can be unbound; remark, unit and unit type; start and
 * end dates; display type; film-exchange flag and ticket info; usage text, balance and count;
 * brand-store attribute; category, agent ID and action. The two constant groups are public int
 * codes: four display types numbered 1 to 4, and three bind states numbered 0 to 2. The class has
 * no logic beyond field access.
 */
package com.sollario.mall.deductible.card.model.enity.response;

import java.io.Serializable;

public class CardDetail implements Serializable {
    /**
     * These start at 1, so an unset displayType (0) matches none of the four.
     */
    public static final int CardDisplayType_1 = 1;
    public static final int CardDisplayType_2 = 2;
    public static final int CardDisplayType_3 = 3;
    public static final int CardDisplayType_4 = 4;

    /**
     * 0 is also the default of an unset int, so a card with no bindFlag value reads as
     * BindFlag_noBind_0.
     */
    public static final int BindFlag_noBind_0 = 0;
    public static final int BindFlag_hasBind_1 = 1;
    public static final int BindFlag_otherBind_2 = 2;

    private String cardNum;
    private int validFlag;
    private String checkMsg;
    private int bindFlag;
    private String cardRemark;
    private String unit;
    private int unitType;
    /**
     * Both dates are longs and read 0 when missing.
     */
    private long startDate;
    private long endDate;
    private int displayType;
    private int isFilmExchange;
    /**
     * Unqualified, this resolves to a TicketInfo type in this package. It is a different type from
     * the TicketInfo nested inside CardConsumeList.
     */
    private TicketInfo ticketInfo;
    private String usageText;
    /**
     * Held as text rather than a number, so any arithmetic needs parsing first.
     */
    private String cardBalance;
    private String cardName;
    private int count;
    private int brandStoreAttr;
    private CategoryInfo category;
    private String uniqueCardId;
    /**
     * int value, read as 0 when missing.
     */
    private int canUnbind;

    private String agentId;
    /**
     * Null unless set, so check it before use.
     */
    private CardAction action;

    public void setBrandStoreAttr(int brandStoreAttr) {
        this.brandStoreAttr = brandStoreAttr;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setUsageText(String usageText) {
        this.usageText = usageText;
    }


    public CardAction getAction() {
        return action;
    }

    public int getBindFlag() {
        return bindFlag;
    }

    public int getBrandStoreAttr() {
        return brandStoreAttr;
    }

    public int getCanUnbind() {
        return canUnbind;
    }

    public String getCardBalance() {
        return cardBalance;
    }

    public String getCardName() {
        return cardName;
    }

    public String getCardNum() {
        return cardNum;
    }

    public String getCardRemark() {
        return cardRemark;
    }

    public CategoryInfo getCategory() {
        return category;
    }

    public String getCheckMsg() {
        return checkMsg;
    }

    public int getCount() {
        return count;
    }

    public int getDisplayType() {
        return displayType;
    }

    public long getEndDate() {
        return endDate;
    }

    public int getIsFilmExchange() {
        return isFilmExchange;
    }

    public long getStartDate() {
        return startDate;
    }

    public TicketInfo getTicketInfo() {
        return ticketInfo;
    }

    public String getUniqueCardId() {
        return uniqueCardId;
    }

    public String getUnit() {
        return unit;
    }

    public int getUnitType() {
        return unitType;
    }

    public String getUsageText() {
        return usageText;
    }

    public int getValidFlag() {
        return validFlag;
    }

    public void setAction(CardAction action) {
        this.action = action;
    }

    public void setBindFlag(int bindFlag) {
        this.bindFlag = bindFlag;
    }

    public void setCanUnbind(int canUnbind) {
        this.canUnbind = canUnbind;
    }

    public void setCardBalance(String cardBalance) {
        this.cardBalance = cardBalance;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public void setCardRemark(String cardRemark) {
        this.cardRemark = cardRemark;
    }

    public void setCategory(CategoryInfo category) {
        this.category = category;
    }

    public void setCheckMsg(String checkMsg) {
        this.checkMsg = checkMsg;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public void setIsFilmExchange(int isFilmExchange) {
        this.isFilmExchange = isFilmExchange;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public void setTicketInfo(TicketInfo ticketInfo) {
        this.ticketInfo = ticketInfo;
    }

    public void setUniqueCardId(String uniqueCardId) {
        this.uniqueCardId = uniqueCardId;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setUnitType(int unitType) {
        this.unitType = unitType;
    }

    public void setValidFlag(int validFlag) {
        this.validFlag = validFlag;
    }
}
