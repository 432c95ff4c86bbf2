/*
 * Describes one deduction source in a payment check: a limit value, display and check texts, a
 * check status, a DeductionInfo summary and a list of DedutibleList entries. Every field is
 * reached only through plain accessors with no validation.
 */
package com.sollario.mall.orders.model.entity.paysolution;

import java.io.Serializable;
import java.util.List;

public class DeductibleItem implements Serializable {

    /**
     * limitPay : 1  限额信息
     * optimalText : 可用6张，生日蜡烛最佳
     * checkMsg : 生日蜡烛选择超限
     */
    public static final int TypeLimitPay = 1;
    private String sign;
    /**
     * Left unset this reads 0; the TypeLimitPay constant above holds 1, the sample value the
     * Javadoc gives for this field.
     */
    private int limitPay;
    private String optimalText;
    private String checkMsg;
    private int checkStatus;
    /**
     * Null until setDeductionInfo is called, so readers must check it before using its totals.
     */
    private DeductionInfo deductionInfo;
    private List<DedutibleList> epayList;

    public String getCheckMsg() {
        return checkMsg;
    }

    public int getCheckStatus() {
        return checkStatus;
    }

    public DeductionInfo getDeductionInfo() {
        return deductionInfo;
    }

    public List<DedutibleList> getEpayList() {
        return epayList;
    }

    public int getLimitPay() {
        return limitPay;
    }

    public String getOptimalText() {
        return optimalText;
    }

    public String getSign() {
        return sign;
    }

    public void setCheckMsg(String checkMsg) {
        this.checkMsg = checkMsg;
    }

    public void setCheckStatus(int checkStatus) {
        this.checkStatus = checkStatus;
    }

    public void setDeductionInfo(DeductionInfo deductionInfo) {
        this.deductionInfo = deductionInfo;
    }

    public void setEpayList(List<DedutibleList> epayList) {
        this.epayList = epayList;
    }

    public void setLimitPay(int limitPay) {
        this.limitPay = limitPay;
    }

    public void setOptimalText(String optimalText) {
        this.optimalText = optimalText;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

}
