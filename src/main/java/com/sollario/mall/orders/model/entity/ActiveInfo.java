/*
 * Serializable holder for an order's activity data: community id, end time, group and activity
 * codes, and a nested group-buy record. GroupInfo is an inner, non-static class, so each instance
 * belongs to an ActiveInfo and is created with outer.new GroupInfo(). All values are raw and
 * unvalidated, and unset numbers read 0.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;

public class ActiveInfo implements Serializable {
    private int communityId;//社区id
    private long activeEndTime;//活动结束时间
    private GroupInfo groupInfo;//拼团
    /**
     * This code is stored apart from GroupInfo's own groupCode, and nothing here keeps the two
     * equal.
     */
    private String groupCode;//拼团码
    private String activeCode;//活动码

    public String getGroupCode() {
        return groupCode;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    public int getCommunityId() {
        return communityId;
    }

    public long getActiveEndTime() {
        return activeEndTime;
    }

    public GroupInfo getGroupInfo() {
        return groupInfo;
    }

    public String getActiveCode() {
        return activeCode;
    }

    public void setActiveCode(String activeCode) {
        this.activeCode = activeCode;
    }

    public void setCommunityId(int communityId) {
        this.communityId = communityId;
    }

    public void setActiveEndTime(long activeEndTime) {
        this.activeEndTime = activeEndTime;
    }

    public void setGroupInfo(GroupInfo groupInfo) {
        this.groupInfo = groupInfo;
    }


    /**
     * Because it is non-static, serializing a GroupInfo also writes the enclosing ActiveInfo it
     * refers to.
     */
    public class GroupInfo implements Serializable{
        private String groupCode;//拼团码
        private int needNum;//成团数
        private long groupExpireTime;//成团时间
        /**
         * Both flags are plain ints: the setters accept any value and an unset field reads 0.
         */
        private int isFounder;//是否是团长，-- 0 否；1 是
        private int groupStatus;//拼团状态 -- 0 待支付，1已支付成功-拼团中，2拼团成功，3拼团失败

        public String getGroupCode() {
            return groupCode;
        }

        public void setGroupCode(String groupCode) {
            this.groupCode = groupCode;
        }

        public int getNeedNum() {
            return needNum;
        }

        public void setNeedNum(int needNum) {
            this.needNum = needNum;
        }

        public long getGroupExpireTime() {
            return groupExpireTime;
        }

        public void setGroupExpireTime(long groupExpireTime) {
            this.groupExpireTime = groupExpireTime;
        }

        public int getIsFounder() {
            return isFounder;
        }

        public void setIsFounder(int isFounder) {
            this.isFounder = isFounder;
        }

        public int getGroupStatus() {
            return groupStatus;
        }

        public void setGroupStatus(int groupStatus) {
            this.groupStatus = groupStatus;
        }
    }
}
