/*
 * Carries the details for postponing a card: type, postpone days and unit, expired days and
 * months, card number, member ID, cash-pay and card-pay flags, the original and new dates, and
 * text content. TranOrderObject copies expiredMonths into dueDateMonths and newEndDate into
 * newPeriod. It must therefore run after those two sources are filled and before dueDateMonths or
 * newPeriod are read. The Gson annotations on the two original dates change only how JSON keys map
 * to fields.
 */
package com.sollario.mall.deductible.card.model.enity.response;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CardDelayPostponeInfo implements Serializable {
    private int type;
    private int postponeDay;
    private int unit;
    private int expiredDays;
    private int expiredMonths;
    private int dueDateMonths;
    private String cardNum;
    private long newEndDate;
    private int memberId;
    private int isCashPay;
    private int isCardPay;

    @Expose(deserialize = false)
    @SerializedName("startDate")
    private long originStartDate;
    /**
     * Same mapping as above, for the "endDate" key into originEndDate.
     */
    @Expose(deserialize = false)
    @SerializedName("endDate")
    private long originEndDate;

    private long newPeriod;
    private String content;

    /**
     * Example: with expiredMonths 6 and newEndDate 1700, this sets dueDateMonths to 6 and
     * newPeriod to 1700. Both targets are overwritten on every call, so repeat calls change
     * nothing unless the sources changed.
     */
    public void TranOrderObject() {
        this.setDueDateMonths(this.getExpiredMonths());
        this.setNewPeriod(this.newEndDate);
    }


    public String getCardNum() {
        return cardNum;
    }

    public String getContent() {
        return content;
    }

    public int getDueDateMonths() {
        return dueDateMonths;
    }

    public int getExpiredDays() {
        return expiredDays;
    }

    public int getExpiredMonths() {
        return expiredMonths;
    }

    public int getIsCardPay() {
        return isCardPay;
    }

    public int getIsCashPay() {
        return isCashPay;
    }

    public int getMemberId() {
        return memberId;
    }

    public long getNewEndDate() {
        return newEndDate;
    }

    public long getNewPeriod() {
        return newPeriod;
    }

    public long getOriginEndDate() {
        return originEndDate;
    }

    public long getOriginStartDate() {
        return originStartDate;
    }

    public int getPostponeDay() {
        return postponeDay;
    }

    public int getType() {
        return type;
    }

    public int getUnit() {
        return unit;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDueDateMonths(int dueDateMonths) {
        this.dueDateMonths = dueDateMonths;
    }

    public void setExpiredDays(int expiredDays) {
        this.expiredDays = expiredDays;
    }

    public void setExpiredMonths(int expiredMonths) {
        this.expiredMonths = expiredMonths;
    }

    public void setIsCardPay(int isCardPay) {
        this.isCardPay = isCardPay;
    }

    public void setIsCashPay(int isCashPay) {
        this.isCashPay = isCashPay;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public void setNewEndDate(long newEndDate) {
        this.newEndDate = newEndDate;
    }

    public void setNewPeriod(long newPeriod) {
        this.newPeriod = newPeriod;
    }

    public void setOriginEndDate(long originEndDate) {
        this.originEndDate = originEndDate;
    }

    public void setOriginStartDate(long originStartDate) {
        this.originStartDate = originStartDate;
    }

    public void setPostponeDay(int postponeDay) {
        this.postponeDay = postponeDay;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }
}
