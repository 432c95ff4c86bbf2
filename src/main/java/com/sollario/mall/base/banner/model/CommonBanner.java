/*
 * Serializable value object for one banner. Every field is a plain getter and setter pair with no
 * checks, so whatever the sender set for actionType and actionData is what a tap handler reads.
 */
package com.sollario.mall.base.banner.model;

import java.io.Serializable;

/**
 * One configured banner: its picture, titles and the action (type + data for ActionRouter) a tap runs.
 */
public class CommonBanner implements Serializable {
    private int bannerId;
    private String imgUrl;
    private String masterTitle;
    /**
     * The colour is kept as a raw string; nothing here parses or validates it.
     */
    private String masterTitleColor;
    private String slaveTitle;
    /**
     * Stays 0 when the picture-only constructor is used, and actionData then stays null.
     */
    private int actionType;
    private String actionData;

    public CommonBanner() {
    }

    /**
     * A banner that only shows a picture (no action).
     */
    public CommonBanner(String imgUrl) {
        // Only the picture is set; bannerId and actionType stay 0, and the titles and actionData
        // stay null.
        this.imgUrl = imgUrl;
    }

    public int getBannerId() {
        return bannerId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getMasterTitle() {
        return masterTitle;
    }

    public String getMasterTitleColor() {
        return masterTitleColor;
    }

    public String getSlaveTitle() {
        return slaveTitle;
    }

    public int getActionType() {
        return actionType;
    }

    public String getActionData() {
        return actionData;
    }

    public void setBannerId(int bannerId) {
        this.bannerId = bannerId;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setMasterTitle(String masterTitle) {
        this.masterTitle = masterTitle;
    }

    public void setMasterTitleColor(String masterTitleColor) {
        this.masterTitleColor = masterTitleColor;
    }

    public void setSlaveTitle(String slaveTitle) {
        this.slaveTitle = slaveTitle;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public void setActionData(String actionData) {
        this.actionData = actionData;
    }
}
