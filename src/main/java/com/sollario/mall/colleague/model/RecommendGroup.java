/*
 * Describes one group offered as a recommendation: a stage number, an action, the founder, a
 * current member count and the member list. currentCount is stored apart from users, so this class
 * does not keep it equal to users.size(), and whoever fills the object sets both. All fields read
 * 0 or null until set.
 */
package com.sollario.mall.colleague.model;

import com.sollario.mall.base.commonAction.ActionEntity;
import com.sollario.mall.colleague.model.Community.CommunityUsers;

import java.io.Serializable;
import java.util.List;

/**
 * 群和用户
 */
public class RecommendGroup implements Serializable {
    private int stage;
    private ActionEntity action;
    private CommunityUsers founder;
    private int currentCount;
    private List<CommunityUsers> users;

    public int getStage() {
        return stage;
    }

    public ActionEntity getAction() {
        return action;
    }

    public CommunityUsers getFounder() {
        return founder;
    }

    public int getCurrentCount() {
        return currentCount;
    }

    public List<CommunityUsers> getUsers() {
        return users;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }

    public void setAction(ActionEntity action) {
        this.action = action;
    }

    public void setFounder(CommunityUsers founder) {
        this.founder = founder;
    }

    public void setCurrentCount(int currentCount) {
        this.currentCount = currentCount;
    }

    public void setUsers(List<CommunityUsers> users) {
        this.users = users;
    }
}
