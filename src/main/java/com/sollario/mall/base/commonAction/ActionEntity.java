/*
 * Carries one in-app action as a type code, a raw JSON data string and a handler name, and turns
 * that JSON into an ActionObject on demand. getActionObject parses actionData once and caches the
 * result, so later calls return that same instance. setActionObject can place an object there
 * directly, and then no parsing happens.
 */
package com.sollario.mall.base.commonAction;

import com.rensarix.baselibrary.Logger;

import java.io.Serializable;

import app.util.JsonUtils;
import app.util.StringUtils;

public class ActionEntity implements Serializable {
    public final static String TAG = "ActionEntity";
    private String actionType;
    private String actionData;
    private ActionObject actionObject;
    private String handlerName;//处理

    public final static String Flag_Entity = "actionEntity";//跳转的标志

    public final static String Flag_Type = "at";
    public final static String Flag_Data = "ad";

    public String getActionData() {
        return actionData;
    }

    /**
     * 首页等跳转内部数据，首次调用时从 actionData 解析
     */
    public ActionObject getActionObject() {
        // Parsing runs only when nothing is cached and the data is non-empty. Null or empty data
        // returns null, and a failed parse also leaves null, so the next call tries again.
        if (actionObject == null && !StringUtils.isEmpty(actionData)) {
            try {
                actionObject = JsonUtils.fromJson(actionData, ActionObject.class);
            } catch (Exception e) {
                Logger.e(TAG, "getActionObject  : " + e.getMessage());
            }
        }
        return actionObject;
    }

    public String getActionType() {
        return actionType;
    }

    public String getHandlerName() {
        return handlerName;
    }

    /**
     * Replacing the JSON does not clear an object already cached by getActionObject, so that
     * earlier object keeps being returned.
     */
    public void setActionData(String actionData) {
        this.actionData = actionData;
    }

    public void setActionObject(ActionObject actionObject) {
        this.actionObject = actionObject;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public void setHandlerName(String handlerName) {
        this.handlerName = handlerName;
    }

    @Override
    public String toString() {
        return "ActionEntity{" +
                "actionType='" + actionType + '\'' +
                ", actionData='" + actionData + '\'' +
                ", actionObject=" + actionObject +
                ", handlerName='" + handlerName + '\'' +
                '}';
    }
}
