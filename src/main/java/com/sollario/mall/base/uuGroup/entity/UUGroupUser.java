package com.sollario.mall.base.uuGroup.entity;

import java.io.Serializable;

/**
 * One member of a group buy; isFounder is 1 for the member who opened the group.
 */
public class UUGroupUser implements Serializable {
    private long userId;
    private String nickname;
    private String headIcon;
    private int isFounder;

    public long getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public int getIsFounder() {
        return isFounder;
    }
}
