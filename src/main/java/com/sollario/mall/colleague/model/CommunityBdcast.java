/*
 * Holds one broadcast entry for a group: group and activity codes, two int time values, product
 * details, the stage list, the gap to the next stage and the participant list. It is a plain
 * mutable bean, where each setter stores its argument unchanged and each getter returns the stored
 * field, with no checks or derived values. CommunityBdcastList wraps a list of these entries.
 */
package com.sollario.mall.colleague.model;

import com.sollario.mall.colleague.model.Community.CommunityActiveStage;
import com.sollario.mall.colleague.model.Community.CommunityProductInfo;
import com.sollario.mall.colleague.model.Community.CommunityUsers;

import java.io.Serializable;
import java.util.List;

/**
 * 群广播model
 */
public class CommunityBdcast implements Serializable {
    /**
     * Both codes are plain strings and stay null until set.
     */
    private String groupCode;
    private String activeCode;
    /**
     * Both time fields read 0 until set, and nothing here keeps them consistent with each other.
     */
    private int groupExpireTime;// 拼团广播距离拼团结束的时间
    private int groupEndTime;// 拼团结束时间
    private CommunityProductInfo productInfo;// 商品信息
    /**
     * The setter keeps the caller's list reference and does not copy it, so later changes to that
     * list show through the getter.
     */
    private List<CommunityActiveStage> activeStage;// 阶梯列表
    private int nextStagePrice;// 距离下一个阶梯的差价
    private int differNextStageNum;// 距离下一个返现参团人数
    /**
     * Like activeStage, this list is held by reference and is null until setUsers is called.
     */
    private List<CommunityUsers> users;// 参团详情

    public String getGroupCode() {
        return groupCode;
    }

    public String getActiveCode() {
        return activeCode;
    }

    public int getGroupExpireTime() {
        return groupExpireTime;
    }

    public int getGroupEndTime() {
        return groupEndTime;
    }

    public CommunityProductInfo getProductInfo() {
        return productInfo;
    }

    public List<CommunityActiveStage> getActiveStage() {
        return activeStage;
    }

    public int getNextStagePrice() {
        return nextStagePrice;
    }

    public int getDifferNextStageNum() {
        return differNextStageNum;
    }

    public List<CommunityUsers> getUsers() {
        return users;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    public void setActiveCode(String activeCode) {
        this.activeCode = activeCode;
    }

    public void setGroupExpireTime(int groupExpireTime) {
        this.groupExpireTime = groupExpireTime;
    }

    public void setGroupEndTime(int groupEndTime) {
        this.groupEndTime = groupEndTime;
    }

    public void setProductInfo(CommunityProductInfo productInfo) {
        this.productInfo = productInfo;
    }

    public void setActiveStage(List<CommunityActiveStage> activeStage) {
        this.activeStage = activeStage;
    }

    public void setNextStagePrice(int nextStagePrice) {
        this.nextStagePrice = nextStagePrice;
    }

    public void setDifferNextStageNum(int differNextStageNum) {
        this.differNextStageNum = differNextStageNum;
    }

    public void setUsers(List<CommunityUsers> users) {
        this.users = users;
    }
}
