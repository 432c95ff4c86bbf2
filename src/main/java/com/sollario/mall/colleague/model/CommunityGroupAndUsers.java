/*
 * Carries the state of one group in an activity: its codes, end and expire times, status, counters
 * toward the next stage, the member list and nextReturnPrice. The accessors only store and return
 * fields and compute nothing. Whoever builds the object must therefore fill count, nextStagePrice,
 * differNextStageNum and users so that they agree. CommunityMyGroup holds one of these as its
 * groupInfo.
 */
package com.sollario.mall.colleague.model;

import com.sollario.mall.colleague.model.Community.CommunityUsers;

import java.io.Serializable;
import java.util.List;

/**
 * 群和用户
 */
public class CommunityGroupAndUsers implements Serializable {
    private String activeCode;
    private String groupCode;
    private int groupEndTime;
    private int groupExpireTime;
    /**
     * groupStatus is a bare int, and this class defines no constants for it and does not check it,
     * so it reads 0 until set.
     */
    private int groupStatus;
    private int nextStagePrice;
    /**
     * count is stored apart from users and is not kept equal to the list's size.
     */
    private int count;
    private int differNextStageNum;
    /**
     * This list is kept by reference as given and is null until setUsers is called.
     */
    private List<CommunityUsers> users;
    private int nextReturnPrice;

    public int getNextReturnPrice() {
        return nextReturnPrice;
    }

    public void setNextReturnPrice(int nextReturnPrice) {
        this.nextReturnPrice = nextReturnPrice;
    }

    public String getActiveCode() {
        return activeCode;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public int getGroupEndTime() {
        return groupEndTime;
    }

    public int getGroupExpireTime() {
        return groupExpireTime;
    }

    public int getGroupStatus() {
        return groupStatus;
    }

    public int getNextStagePrice() {
        return nextStagePrice;
    }

    public int getCount() {
        return count;
    }

    public int getDifferNextStageNum() {
        return differNextStageNum;
    }

    public List<CommunityUsers> getUsers() {
        return users;
    }

    public void setActiveCode(String activeCode) {
        this.activeCode = activeCode;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    public void setGroupEndTime(int groupEndTime) {
        this.groupEndTime = groupEndTime;
    }

    public void setGroupExpireTime(int groupExpireTime) {
        this.groupExpireTime = groupExpireTime;
    }

    public void setGroupStatus(int groupStatus) {
        this.groupStatus = groupStatus;
    }

    public void setNextStagePrice(int nextStagePrice) {
        this.nextStagePrice = nextStagePrice;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDifferNextStageNum(int differNextStageNum) {
        this.differNextStageNum = differNextStageNum;
    }

    public void setUsers(List<CommunityUsers> users) {
        this.users = users;
    }
}
