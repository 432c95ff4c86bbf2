/*
 * Combines one group's state (CommunityGroupAndUsers) with its product info and an ActionEntity,
 * and forms one element of CommunityMyGroupList. The three parts are separate references set
 * independently, and nothing here checks that they belong together.
 */
package com.sollario.mall.colleague.model;

import com.sollario.mall.base.commonAction.ActionEntity;
import com.sollario.mall.colleague.model.Community.CommunityProductInfo;

import java.io.Serializable;

/**
 * 我的群拼团结果
 */
public class CommunityMyGroup implements Serializable {
    private CommunityGroupAndUsers groupInfo;
    private CommunityProductInfo productInfo;
    private ActionEntity action;

    public ActionEntity getAction() {
        return action;
    }

    public void setAction(ActionEntity action) {
        this.action = action;
    }

    public CommunityGroupAndUsers getGroupInfo() {
        return groupInfo;
    }

    public CommunityProductInfo getProductInfo() {
        return productInfo;
    }

    public void setGroupInfo(CommunityGroupAndUsers groupInfo) {
        this.groupInfo = groupInfo;
    }

    public void setProductInfo(CommunityProductInfo productInfo) {
        this.productInfo = productInfo;
    }
}
