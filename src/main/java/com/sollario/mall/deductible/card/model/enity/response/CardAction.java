package com.sollario.mall.deductible.card.model.enity.response;

import java.io.Serializable;

/**
 * What the card's Use button does: an ActionRouter type and its data.
 */
public class CardAction implements Serializable {
    private String actionType;
    private String actionData;

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getActionData() {
        return actionData;
    }

    public void setActionData(String actionData) {
        this.actionData = actionData;
    }
}
