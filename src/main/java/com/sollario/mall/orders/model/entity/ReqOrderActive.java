/*
 * Serializable holder for the group code, activity code and community id attached to an order
 * request; ReqCreateOrder carries it as its activeInfo.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;

public class ReqOrderActive implements Serializable {
    private String groupCode;
    private String activeCode;
    /**
     * An int, so an unset id reads as 0 rather than null.
     */
    private int communityId;

    public String getActiveCode() {
        return activeCode;
    }

    public int getCommunityId() {
        return communityId;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public void setActiveCode(String activeCode) {
        this.activeCode = activeCode;
    }

    public void setCommunityId(int communityId) {
        this.communityId = communityId;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }
}
