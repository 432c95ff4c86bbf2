/*
 * Carries one group-purchase entry: a code, a banner string, two titles, int flags and amounts, a
 * label object and a list of group users. Every field is set and read through plain accessors with
 * no validation, so the class mirrors whatever data is filled into it.
 */
package com.sollario.mall.goodbusiness.model.entity;

import com.sollario.mall.base.uuGroup.entity.UUGroupUser;
import java.io.Serializable;
import java.util.List;

public class GroupPurchase implements Serializable {
    private String activeCode;
    private String activeBannerUrl;
    private String masterTitle;
    private String slaveTitle;
    /**
     * These two fields are ints, not booleans; an instance whose setters were never called reads 0
     * for both.
     */
    private int hasVideo;
    private int isSub;
    /**
     * Price, market price, inventory and online status are plain ints with no range check, so zero
     * or negative values pass through unchanged.
     */
    private int price;
    private int marketPrice;
    private int maxAvailableInventory;
    private int onlineStatus;
    /**
     * Object references stay null until set; getLabels and getUserList return the same references
     * that were stored, so a caller that edits the list changes this object's state.
     */
    private GoodLable labels;
    private List<UUGroupUser> userList;

    public String getActiveCode() {
        return activeCode;
    }

    public String getActiveBannerUrl() {
        return activeBannerUrl;
    }

    public String getMasterTitle() {
        return masterTitle;
    }

    public String getSlaveTitle() {
        return slaveTitle;
    }

    public int getHasVideo() {
        return hasVideo;
    }

    public int getIsSub() {
        return isSub;
    }

    public int getPrice() {
        return price;
    }

    public int getMarketPrice() {
        return marketPrice;
    }

    public int getMaxAvailableInventory() {
        return maxAvailableInventory;
    }

    public int getOnlineStatus() {
        return onlineStatus;
    }

    public GoodLable getLabels() {
        return labels;
    }

    public List<UUGroupUser> getUserList() {
        return userList;
    }

    public void setActiveCode(String activeCode) {
        this.activeCode = activeCode;
    }

    public void setActiveBannerUrl(String activeBannerUrl) {
        this.activeBannerUrl = activeBannerUrl;
    }

    public void setMasterTitle(String masterTitle) {
        this.masterTitle = masterTitle;
    }

    public void setSlaveTitle(String slaveTitle) {
        this.slaveTitle = slaveTitle;
    }

    public void setHasVideo(int hasVideo) {
        this.hasVideo = hasVideo;
    }

    public void setIsSub(int isSub) {
        this.isSub = isSub;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setMarketPrice(int marketPrice) {
        this.marketPrice = marketPrice;
    }

    public void setMaxAvailableInventory(int maxAvailableInventory) {
        this.maxAvailableInventory = maxAvailableInventory;
    }

    public void setOnlineStatus(int onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public void setLabels(GoodLable labels) {
        this.labels = labels;
    }

    public void setUserList(List<UUGroupUser> userList) {
        this.userList = userList;
    }

}
