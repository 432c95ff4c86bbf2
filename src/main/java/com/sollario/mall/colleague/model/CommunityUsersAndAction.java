/*
 * Extends CommunityUsers with one ActionEntity, so it can be passed wherever a CommunityUsers is
 * expected while also carrying an action.
 */
package com.sollario.mall.colleague.model;

import com.sollario.mall.base.commonAction.ActionEntity;
import com.sollario.mall.colleague.model.Community.CommunityUsers;

public class CommunityUsersAndAction extends CommunityUsers {
    private ActionEntity action;

    public ActionEntity getAction() {
        return action;
    }

    public void setAction(ActionEntity action) {
        this.action = action;
    }
}
