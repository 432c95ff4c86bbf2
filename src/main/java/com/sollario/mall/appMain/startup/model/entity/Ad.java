/*
 * Serializable data holder for one advertisement: an id, a title, an image URL, start and end
 * times kept as strings, an action type with its data, and two display counters. It has only field
 * accessors and no logic, so any parsing of the time strings or handling of the action pair
 * happens in the code that uses it.
 */
package com.sollario.mall.appMain.startup.model.entity;

import java.io.Serializable;

public class Ad implements Serializable{
    private String adsId;
    private String title;
    private String imgUrl;
    private String startTime;
    private String endTime;
    private String actionType;
    private String actionData;
    /**
     * Both counters are 0 until set. No method here compares currentShowTimes with displayTimes,
     * so any limit or increment is up to the caller.
     */
    private int displayTimes;
    private int currentShowTimes;



    public String getActionData() {
        return actionData;
    }

    public String getActionType() {
        return actionType;
    }

    public String getAdsId() {
        return adsId;
    }

    public int getCurrentShowTimes() {
        return currentShowTimes;
    }

    public int getDisplayTimes() {
        return displayTimes;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getTitle() {
        return title;
    }

    public void setActionData(String actionData) {
        this.actionData = actionData;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public void setAdsId(String adsId) {
        this.adsId = adsId;
    }

    public void setCurrentShowTimes(int currentShowTimes) {
        this.currentShowTimes = currentShowTimes;
    }

    public void setDisplayTimes(int displayTimes) {
        this.displayTimes = displayTimes;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
