/*
 * Serializable holder for one bubble entry: a nick name, an icon string, an int group status and a
 * long group time. Its getters and setters only read and assign.
 */
package com.sollario.mall.goodbusiness.model.entity;

import java.io.Serializable;

public class UUGroupBubble implements Serializable {
    private String nickName;
    private String icon;
    /**
     * Neither groupStatus nor groupTime is interpreted or converted here, so callers decide what
     * the values mean and how to format them.
     */
    private int groupStatus;
    private long groupTime;

    public String getNickName() {
        return nickName;
    }

    public String getIcon() {
        return icon;
    }

    public int getGroupStatus() {
        return groupStatus;
    }

    public long getGroupTime() {
        return groupTime;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setGroupStatus(int groupStatus) {
        this.groupStatus = groupStatus;
    }

    public void setGroupTime(long groupTime) {
        this.groupTime = groupTime;
    }

}
