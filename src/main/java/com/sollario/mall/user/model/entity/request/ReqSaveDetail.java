/*
 * Carries the profile fields for an update; every field is a reference type, so each one can be
 * null.
 */
package com.sollario.mall.user.model.entity.request;

import java.io.Serializable;

/**
 * Profile fields sent to mall.user.update. Fields left null are not changed.
 */
public class ReqSaveDetail implements Serializable {
    private String nickName;
    private String headIcon;
    /**
     * gender is an Integer rather than an int so that it can be null, which the class comment
     * treats as unchanged; an int would always send 0.
     */
    private Integer gender;
    /**
     * birthday is a String, so its format is set by the caller and is not checked here.
     */
    private String birthday;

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

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }
}
