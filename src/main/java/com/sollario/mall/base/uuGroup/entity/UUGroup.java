/*
 * Serializable data holder for a group: a needed count, an expiry time, a status code, a required
 * user number and the member list, each exposed through a plain getter and setter with no
 * validation or derived values.
 */
package com.sollario.mall.base.uuGroup.entity;

import java.io.Serializable;
import java.util.List;

public class UUGroup implements Serializable{

    private int needNum;
    private long groupExpireTime;
    private int groupStatus;
    private int requireUserNumber;
    private List<UUGroupUser> users;

    public long getGroupExpireTime() {
        return groupExpireTime;
    }

    public int getGroupStatus() {
        return groupStatus;
    }

    public int getNeedNum() {
        return needNum;
    }

    public int getRequireUserNumber() {
        return requireUserNumber;
    }

    public List<UUGroupUser> getUsers() {
        return users;
    }

    public void setGroupExpireTime(long groupExpireTime) {
        this.groupExpireTime = groupExpireTime;
    }

    public void setGroupStatus(int groupStatus) {
        this.groupStatus = groupStatus;
    }

    public void setNeedNum(int needNum) {
        this.needNum = needNum;
    }

    public void setRequireUserNumber(int requireUserNumber) {
        this.requireUserNumber = requireUserNumber;
    }

    /**
     * Stores the list reference passed in, so later changes the caller makes to that list show
     * through getUsers.
     */
    public void setUsers(List<UUGroupUser> users) {
        this.users = users;
    }
}
