/*
 * Describes one group: begin and expire times, a code, an icon, a needed count and a nickname. It
 * is Comparable, so lists of these items sort by begin time.
 */
package com.sollario.mall.goodbusiness.model.entity;

import androidx.annotation.NonNull;

import java.io.Serializable;

public class UUGroupItem implements Serializable,Comparable<UUGroupItem> {
    /**
     * The begin and expire times are longs with no unit stated here. Only groupBeginTime is used
     * by compareTo.
     */
    private long groupBeginTime;
    private String groupCode;
    private long groupExpireTime;
    private String headIcon;
    private int needNum;
    private String nickname;

    public long getGroupBeginTime() {
        return groupBeginTime;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public long getGroupExpireTime() {
        return groupExpireTime;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public int getNeedNum() {
        return needNum;
    }

    public String getNickname() {
        return nickname;
    }

    public void setGroupBeginTime(long groupBeginTime) {
        this.groupBeginTime = groupBeginTime;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    public void setGroupExpireTime(long groupExpireTime) {
        this.groupExpireTime = groupExpireTime;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }

    public void setNeedNum(int needNum) {
        this.needNum = needNum;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * Sorts in ascending order of groupBeginTime. For example, 1000 against 2000 gives a negative
     * value. Long.compare avoids the overflow that subtracting two longs could cause. Items with
     * equal begin times compare as 0 even when their codes differ, and equals is not overridden
     * here, so this ordering does not match equals.
     */
    @Override
    public int compareTo(@NonNull UUGroupItem o) {
        return Long.compare(this.groupBeginTime, o.getGroupBeginTime());
    }
}
