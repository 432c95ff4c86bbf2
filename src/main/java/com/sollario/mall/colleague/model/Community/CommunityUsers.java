/*
 * Carries one member row of a group in a serializable bean: a numeric user id, display and contact
 * strings, a purchase count and a founder marker, all stored unchecked.
 */
package com.sollario.mall.colleague.model.Community;

import java.io.Serializable;

/**
 * A member of a colleague group and the copies they bought.
 */
public class CommunityUsers implements Serializable {
    /**
     * userId is a primitive long, so it reads 0 when never set.
     */
    private long userId;
    private String nickname;
    private String headIcon;
    private String mobile;
    /**
     * count is a primitive int, so it reads 0 rather than null when never set.
     */
    private int count;
    /**
     * isFounder is a boxed Integer, so unlike count it can be null when unset. Compare it with
     * equals rather than == when reading it.
     */
    private Integer isFounder;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public Integer getIsFounder() {
        return isFounder;
    }

    public void setIsFounder(Integer isFounder) {
        this.isFounder = isFounder;
    }
}
