/*
 * Pairs a mobile number with an SMS code for a login, plus the imgKey/imgCode pair. Every field is
 * a String with no checks and is null when unset.
 */
package com.sollario.mall.user.model.entity.request;

import java.io.Serializable;

/**
 * Request of a login with an SMS code.
 */
public class ReqLoginByCodeInfo implements Serializable {
    /**
     * mobile and smsCode have the same names and types as the fields in ReqRegister and
     * ReqBindMobile.
     */
    private String mobile;
    private String smsCode;
    private String imgKey;
    private String imgCode;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public String getImgKey() {
        return imgKey;
    }

    public void setImgKey(String imgKey) {
        this.imgKey = imgKey;
    }

    public String getImgCode() {
        return imgCode;
    }

    public void setImgCode(String imgCode) {
        this.imgCode = imgCode;
    }
}
