/*
 * Groups what belongs to one recommended product: product info, stage list, a recommended user, a
 * recommended group and an action for the whole entry. Each part is set and read independently
 * through plain accessors. So up to three actions can be present: this top-level one, the one
 * inside recommendUser and the one inside RecommendGroup.
 */
package com.sollario.mall.colleague.model;

import com.sollario.mall.base.commonAction.ActionEntity;
import com.sollario.mall.colleague.model.Community.CommunityActiveStage;
import com.sollario.mall.colleague.model.Community.CommunityProductInfo;

import java.io.Serializable;
import java.util.List;

public class CommunityRecommend implements Serializable {
    private CommunityProductInfo productInfo;
    private List<CommunityActiveStage> activeStage;
    /**
     * CommunityUsersAndAction is a subtype of CommunityUsers, so the recommended user carries the
     * user fields plus its own action.
     */
    private CommunityUsersAndAction recommendUser;
    private RecommendGroup recommendGroup;
    private ActionEntity action;

    public ActionEntity getAction() {
        return action;
    }

    public void setAction(ActionEntity action) {
        this.action = action;
    }

    public CommunityProductInfo getProductInfo() {
        return productInfo;
    }

    public List<CommunityActiveStage> getActiveStage() {
        return activeStage;
    }

    public CommunityUsersAndAction getRecommendUser() {
        return recommendUser;
    }

    public RecommendGroup getRecommendGroup() {
        return recommendGroup;
    }

    public void setProductInfo(CommunityProductInfo productInfo) {
        this.productInfo = productInfo;
    }

    public void setActiveStage(List<CommunityActiveStage> activeStage) {
        this.activeStage = activeStage;
    }

    public void setRecommendUser(CommunityUsersAndAction recommendUser) {
        this.recommendUser = recommendUser;
    }

    public void setRecommendGroup(RecommendGroup recommendGroup) {
        this.recommendGroup = recommendGroup;
    }
}
