/*
 * Serializable bean for one group: an int group id, a title, a description, an int amount and an
 * ActionEntity reference.
 */
package com.sollario.mall.orders.model.cart;

import com.sollario.mall.base.commonAction.ActionEntity;
import java.io.Serializable;

public class CartSectionExpressRule implements Serializable {

    private int groupId;
    private String title;
    private String desc;
    /**
     * A plain int with no checks: zero or a negative value is stored as given.
     */
    private int remainConsumeAmount;
    /**
     * Kept by reference. It defaults to null, so a rule built without setAction carries no action.
     */
    private ActionEntity action;

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getRemainConsumeAmount() {
        return remainConsumeAmount;
    }

    public void setRemainConsumeAmount(int remainConsumeAmount) {
        this.remainConsumeAmount = remainConsumeAmount;
    }

    public ActionEntity getAction() {
        return action;
    }

    public void setAction(ActionEntity action) {
        this.action = action;
    }
}
