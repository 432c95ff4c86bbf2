/*
 * Holds the details of one activity: identifiers, timing, status and type codes, pricing,
 * participant counts, the product it applies to and a list of group items. It is a mutable bean
 * with no logic. The int codes default to 0, and the object references default to null until set.
 */
package com.sollario.mall.goodbusiness.model.entity;

import java.io.Serializable;
import java.util.List;

public class UUActiveDetail implements Serializable {
    private String activeBannerUrl;
    private String activeCode;
    /**
     * The end time is a long with no unit stated here. It defaults to 0 when not set.
     */
    private long activeEndTime;
    /**
     * The status and type are raw int codes. No values are defined or checked in this class.
     */
    private int activeStatus;
    private int activeType;
    private int defaultPrice;
    /**
     * Each UUGroupItem can be sorted by its begin time using its compareTo. This list is kept in
     * whatever order it was set.
     */
    private List<UUGroupItem> groupList;
    private String masterTitle;
    /**
     * The participant count and requireUserNumber are kept separately. Nothing here relates the
     * two or checks one against the other.
     */
    private int participantNum;
    /**
     * The product is referenced three ways: productId, the GoodsDetail in productInfo, and
     * relatedProductId. These are set independently and may not agree.
     */
    private int productId;
    private GoodsDetail productInfo;
    private int relatedProductId;
    private int requireUserNumber;
    private String slaveTitle;

    public String getActiveBannerUrl() {
        return activeBannerUrl;
    }

    public String getActiveCode() {
        return activeCode;
    }

    public long getActiveEndTime() {
        return activeEndTime;
    }

    public int getActiveStatus() {
        return activeStatus;
    }

    public int getActiveType() {
        return activeType;
    }

    public int getDefaultPrice() {
        return defaultPrice;
    }

    public List<UUGroupItem> getGroupList() {
        return groupList;
    }

    public String getMasterTitle() {
        return masterTitle;
    }

    public int getParticipantNum() {
        return participantNum;
    }

    public int getProductId() {
        return productId;
    }

    public GoodsDetail getProductInfo() {
        return productInfo;
    }

    public int getRelatedProductId() {
        return relatedProductId;
    }

    public int getRequireUserNumber() {
        return requireUserNumber;
    }

    public String getSlaveTitle() {
        return slaveTitle;
    }

    public void setActiveBannerUrl(String activeBannerUrl) {
        this.activeBannerUrl = activeBannerUrl;
    }

    public void setActiveCode(String activeCode) {
        this.activeCode = activeCode;
    }

    public void setActiveEndTime(long activeEndTime) {
        this.activeEndTime = activeEndTime;
    }

    public void setActiveStatus(int activeStatus) {
        this.activeStatus = activeStatus;
    }

    public void setActiveType(int activeType) {
        this.activeType = activeType;
    }

    public void setDefaultPrice(int defaultPrice) {
        this.defaultPrice = defaultPrice;
    }

    public void setGroupList(List<UUGroupItem> groupList) {
        this.groupList = groupList;
    }

    public void setMasterTitle(String masterTitle) {
        this.masterTitle = masterTitle;
    }

    public void setParticipantNum(int participantNum) {
        this.participantNum = participantNum;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setProductInfo(GoodsDetail productInfo) {
        this.productInfo = productInfo;
    }

    public void setRelatedProductId(int relatedProductId) {
        this.relatedProductId = relatedProductId;
    }

    public void setRequireUserNumber(int requireUserNumber) {
        this.requireUserNumber = requireUserNumber;
    }

    public void setSlaveTitle(String slaveTitle) {
        this.slaveTitle = slaveTitle;
    }
}
