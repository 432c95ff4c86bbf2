/*
 * Carries the profile and session data returned for the current user as one serializable bean of
 * fourteen independent fields; it stores values and validates none of them.
 */
package com.sollario.mall.user.model.entity.response;

import java.io.Serializable;

/**
 * The logged-in user. key is set after a WeChat login whose account has no mobile yet; token authenticates later requests.
 */
public class RespUserInfo implements Serializable {
    private int userId;
    /**
     * Null until set; nothing in the bean expires or clears it, so replacing the session means
     * calling setToken again.
     */
    private String token;
    private String mobile;
    private String nickName;
    private String headIcon;
    /**
     * An int code whose values this class does not define; an unset gender reads 0.
     */
    private int gender;
    /**
     * Kept as a String, so no date parsing happens here and whatever format arrives passes through
     * unchanged.
     */
    private String birthday;
    /**
     * These five flags are ints rather than booleans, so they keep whatever number arrives; an
     * unset flag reads 0.
     */
    private int isDefaultNickName;
    private int isDefaultHeadIcon;
    private int hasPassword;
    private int hasPayPwd;
    private int hasDefaultAddr;
    /**
     * A free String; the bean does not link it to key or token.
     */
    private String thirdAccount;
    /**
     * A String like token, so both can be present at once; the bean does not make them exclusive.
     */
    private String key;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getIsDefaultNickName() {
        return isDefaultNickName;
    }

    public void setIsDefaultNickName(int isDefaultNickName) {
        this.isDefaultNickName = isDefaultNickName;
    }

    public int getIsDefaultHeadIcon() {
        return isDefaultHeadIcon;
    }

    public void setIsDefaultHeadIcon(int isDefaultHeadIcon) {
        this.isDefaultHeadIcon = isDefaultHeadIcon;
    }

    public int getHasPassword() {
        return hasPassword;
    }

    public void setHasPassword(int hasPassword) {
        this.hasPassword = hasPassword;
    }

    public int getHasPayPwd() {
        return hasPayPwd;
    }

    public void setHasPayPwd(int hasPayPwd) {
        this.hasPayPwd = hasPayPwd;
    }

    public int getHasDefaultAddr() {
        return hasDefaultAddr;
    }

    public void setHasDefaultAddr(int hasDefaultAddr) {
        this.hasDefaultAddr = hasDefaultAddr;
    }

    public String getThirdAccount() {
        return thirdAccount;
    }

    public void setThirdAccount(String thirdAccount) {
        this.thirdAccount = thirdAccount;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
