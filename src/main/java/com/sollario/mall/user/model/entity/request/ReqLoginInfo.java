/*
 * Carries an account and a password for a login, plus the imgKey/imgCode pair, all as Strings with
 * no checks.
 */
package com.sollario.mall.user.model.entity.request;

import java.io.Serializable;

/**
 * Request of a login with a password (MD5 hex).
 */
public class ReqLoginInfo implements Serializable {
    private String account;
    /**
     * Per the class comment the password travels as MD5 hex, so the hashing must be done before
     * setPassword; this class stores whatever String it is given.
     */
    private String password;
    private String imgKey;
    private String imgCode;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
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
