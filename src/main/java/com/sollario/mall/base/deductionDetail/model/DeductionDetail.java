/*
 * Serializable bean describing leisure-amount deduction coupons: the total deducted, the coupon
 * list, and whether and how to show the coupon consumption summary.
 */
package com.sollario.mall.base.deductionDetail.model;

import java.io.Serializable;
import java.util.List;

public class DeductionDetail implements Serializable{
    /**
     * Amounts in this class are integers in fen, so 1250 means 12.50 in the main unit.
     */
    private int deductionAmount; //休闲金额抵扣券金额数(InputBean) (单位：分)
    private List<DeductionList> deductionLists; //休闲金额抵扣券列表信息(InputBean)
    /**
     * Decides whether consumeAmount, consumeCount and consumeUnit are shown at all.
     */
    private boolean isShowConsume; //是否展示抵扣券消费信息(InputBean)
    private int consumeAmount; //休闲金额抵扣券消费金额(InputBean) (单位：分)
    private int consumeCount; //休闲金额抵扣券消费条数(InputBean)
    private String consumeUnit; //休闲金额抵扣券消费条数显示单位(InputBean)

    /**
     * These accessor names say card list but read and write the deductionLists field.
     */
    public List<DeductionList> getCardDeductionLists() {
        return deductionLists;
    }

    public int getConsumeAmount() {
        return consumeAmount;
    }

    public int getConsumeCount() {
        return consumeCount;
    }

    public String getConsumeUnit() {
        return consumeUnit;
    }

    public int getDeductionAmount() {
        return deductionAmount;
    }

    public boolean isShowConsume() {
        return isShowConsume;
    }

    public void setCardDeductionLists(List<DeductionList> cardDeductionList) {
        this.deductionLists = cardDeductionList;
    }

    public void setConsumeAmount(int consumeAmount) {
        this.consumeAmount = consumeAmount;
    }

    public void setConsumeCount(int consumeCount) {
        this.consumeCount = consumeCount;
    }

    public void setConsumeUnit(String consumeUnit) {
        this.consumeUnit = consumeUnit;
    }

    public void setDeductionAmount(int deductionAmount) {
        this.deductionAmount = deductionAmount;
    }

    public void setShowConsume(boolean showConsume) {
        isShowConsume = showConsume;
    }
}
