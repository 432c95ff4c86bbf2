/*
 * Serializable bean for one deduction line: which coupon or consumption card was used, its type,
 * the spend and deduction amounts in fen, the usage count, its GUID, a remark and how the line
 * should be displayed.
 */
package com.sollario.mall.base.deductionDetail.model;

import java.io.Serializable;

public class DeductionListItem implements Serializable {
    /**
     * Values for ePayType: 1 is a cash coupon, 2 a consumption card, and 0 covers any other
     * payment type.
     */
    public static final int EPAY_TYPE_OTHER = 0;
    public static final int EPAY_TYPE_CASH_COUPON = 1;
    public static final int EPAY_TYPE_CARD = 2;

    private String displayName;//使用的抵扣券/消费卡名称(InputBean)
    private int ePayType; //抵扣券/卡类型(InputBean) 1为抵扣券 2为消费卡
    private int consumePrice; //消费额(InputBean) (单位：分)
    private int consumeCount; //消费次数(InputBean)
    private int deductionCardAmount; //抵扣券/卡抵扣金额(InputBean) (单位：分)
    private String deductionCardNum; //抵扣券/卡GUID(InputBean)
    private String deductionCardRemark; //抵扣说明(InputBean)
    /**
     * Per the field note, displayType 1 selects showing an amount and 2 showing a count; other
     * values are given no meaning here.
     */
    private int displayType;//抵扣项显示类型（1:显示金额；2：显示条数(InputBean)

    public int getConsumeCount() {
        return consumeCount;
    }

    public int getConsumePrice() {
        return consumePrice;
    }

    public int getDeductionCardAmount() {
        return deductionCardAmount;
    }

    public String getDeductionCardNum() {
        return deductionCardNum;
    }

    public String getDeductionCardRemark() {
        return deductionCardRemark;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getDisplayType() {
        return displayType;
    }

    /**
     * Accessors keep the lowercase e of ePayType, so getePayType and setePayType pair with the
     * field as named.
     */
    public int getePayType() {
        return ePayType;
    }

    public void setConsumeCount(int consumeCount) {
        this.consumeCount = consumeCount;
    }

    public void setConsumePrice(int consumePrice) {
        this.consumePrice = consumePrice;
    }

    public void setDeductionCardAmount(int deductionCardAmount) {
        this.deductionCardAmount = deductionCardAmount;
    }

    public void setDeductionCardNum(String deductionCardNum) {
        this.deductionCardNum = deductionCardNum;
    }

    public void setDeductionCardRemark(String deductionCardRemark) {
        this.deductionCardRemark = deductionCardRemark;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public void setePayType(int ePayType) {
        this.ePayType = ePayType;
    }
}
