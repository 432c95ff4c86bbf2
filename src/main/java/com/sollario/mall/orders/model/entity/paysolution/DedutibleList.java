/*
 * Describes one selectable deduction entry with its selection limit, value, check result and
 * message, identifiers, a nested list of DeductionPayList items and an ExtraInfo display block.
 * All state is read and written through plain accessors, with no checks between fields.
 */
package com.sollario.mall.orders.model.entity.paysolution;

import java.io.Serializable;
import java.util.List;

public class DedutibleList implements Serializable {

    /**
     * canSelectCount : 6  最多可用张数，蜡烛使用
     * consumeRemark : 美团外卖专用
     * deductedValue : 100  本次可用的面额
     * checkStatus : 1  是否可用，抵用券专用，1=生日蜡烛可用,2=抵用券售价&适用性检测失败
     * epayId : 1609161847042113695995982
     * checkMsg : 生日蜡烛选择超限
     * epayNumber : just8888
     */

    private int canSelectCount;
    private String consumeRemark;
    private int deductedValue;
    /**
     * Left unset this reads 0, which is neither of the codes 1 and 2 listed in the Javadoc above.
     */
    private int checkStatus;
    /**
     * Kept as a String: the sample id in the Javadoc has 25 digits, more than a long can hold.
     */
    private String epayId;
    private String checkMsg;
    private String epayNumber;
    /**
     * Null until setDeductionList runs; the list reference passed in is stored as is, not copied.
     */
    private List<DeductionPayList> deductionList;
    /**
     * Null until set; it carries a display name and a display type for this entry.
     */
    private ExtraInfo extraInfo;

    public int getCanSelectCount() {
        return canSelectCount;
    }

    public String getCheckMsg() {
        return checkMsg;
    }

    public int getCheckStatus() {
        return checkStatus;
    }

    public String getConsumeRemark() {
        return consumeRemark;
    }

    public int getDeductedValue() {
        return deductedValue;
    }

    public List<DeductionPayList> getDeductionList() {
        return deductionList;
    }

    public String getEpayId() {
        return epayId;
    }

    public String getEpayNumber() {
        return epayNumber;
    }

    public ExtraInfo getExtraInfo() {
        return extraInfo;
    }

    public void setCanSelectCount(int canSelectCount) {
        this.canSelectCount = canSelectCount;
    }

    public void setCheckMsg(String checkMsg) {
        this.checkMsg = checkMsg;
    }

    public void setCheckStatus(int checkStatus) {
        this.checkStatus = checkStatus;
    }

    public void setConsumeRemark(String consumeRemark) {
        this.consumeRemark = consumeRemark;
    }

    public void setDeductedValue(int deductedValue) {
        this.deductedValue = deductedValue;
    }

    public void setDeductionList(List<DeductionPayList> deductionList) {
        this.deductionList = deductionList;
    }

    public void setEpayId(String epayId) {
        this.epayId = epayId;
    }

    public void setEpayNumber(String epayNumber) {
        this.epayNumber = epayNumber;
    }

    public void setExtraInfo(ExtraInfo extraInfo) {
        this.extraInfo = extraInfo;
    }
}
