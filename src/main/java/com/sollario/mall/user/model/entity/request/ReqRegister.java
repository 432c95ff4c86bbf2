/*
 * Collects what a registration sends: a numeric registType, the mobile number and its SMS code, a
 * password and the imgKey/imgCode pair.
 */
package com.sollario.mall.user.model.entity.request;

import java.io.Serializable;

/**
 * Request of mall.user.regist.
 */
public class ReqRegister implements Serializable {
    /**
     * registType is an int that reads 0 if never set; its codes are not defined in this class.
     */
    private int registType;
    private String mobile;
    private String smsCode;
    /**
     * The password is stored as given, with no conversion; ReqLoginInfo describes its own password
     * as MD5 hex, and nothing here produces that form.
     */
    private String password;
    private String imgKey;
    private String imgCode;

    public int getRegistType() {
        return registType;
    }

    public void setRegistType(int registType) {
        this.registType = registType;
    }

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

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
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
