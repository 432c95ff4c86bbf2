/*
 * Collects a mobile number, its SMS code, a separate key string and the imgKey/imgCode pair for
 * binding a number. All five are nullable Strings with no checks.
 */
package com.sollario.mall.user.model.entity.request;

import java.io.Serializable;

/**
 * Request that binds a mobile number to a WeChat account after a WeChat login.
 */
public class ReqBindMobile implements Serializable {
    private String mobile;
    private String smsCode;
    /**
     * key is a value apart from imgKey; nothing here ties the two together or to the SMS code.
     */
    private String key;
    /**
     * The same imgKey and imgCode pair appears in the login, register, SMS-code and bind requests
     * of this package.
     */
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

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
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
