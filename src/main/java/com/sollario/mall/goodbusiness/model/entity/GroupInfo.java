/*
 * Tracks progress toward forming a group: how many users have joined and how many are required.
 * The gap is not stored; with 5 required and 3 joined, a caller computes 2 still needed.
 */
package com.sollario.mall.goodbusiness.model.entity;

import java.io.Serializable;

/**
 * des 成团
 */
public class GroupInfo   implements Serializable {
    private int groupUserCount;
    private int requireUserNumber;

    public int getGroupUserCount() {
        return groupUserCount;
    }

    public int getRequireUserNumber() {
        return requireUserNumber;
    }

    public void setGroupUserCount(int groupUserCount) {
        this.groupUserCount = groupUserCount;
    }

    public void setRequireUserNumber(int requireUserNumber) {
        this.requireUserNumber = requireUserNumber;
    }
}
