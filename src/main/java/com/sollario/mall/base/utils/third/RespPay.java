/*
 * Carries a payment order's parameters as plain Strings, with one getter and one setter per field;
 * nothing is checked or converted, so null or any text is kept as given. Being Serializable, an
 * instance can be put into an Intent or a Bundle.
 */
package com.sollario.mall.base.utils.third;

import java.io.Serializable;

/**
 * 支付下单结果：微信支付参数，其它渠道用 paySign
 */
public class RespPay implements Serializable {
    private String payType;
    private String appId;
    private String partnerId;
    private String prepayId;
    private String packageValue;
    private String nonceStr;
    /**
     * Stored as a String like the other fields, so the value is passed on as received rather than
     * parsed into a number.
     */
    private String timeStamp;
    private String paySign;

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public void setPrepayId(String prepayId) {
        this.prepayId = prepayId;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public void setPackageValue(String packageValue) {
        this.packageValue = packageValue;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getPaySign() {
        return paySign;
    }

    public void setPaySign(String paySign) {
        this.paySign = paySign;
    }
}
