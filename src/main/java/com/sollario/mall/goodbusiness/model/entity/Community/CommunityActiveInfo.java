/*
 * Holds one community activity as its code, product id, start and end times as longs, a
 * groupMaxBuy limit and a list of CommunityActiveStage entries, each stored as set with no check
 * between them.
 */
package com.sollario.mall.goodbusiness.model.entity.Community;

import com.sollario.mall.colleague.model.Community.CommunityActiveStage;
import java.io.Serializable;
import java.util.List;

public class CommunityActiveInfo implements Serializable {
    private String activeCode;
    private String productId;
    /**
     * Start and end are separate longs and nothing here keeps start before end; to test whether a
     * time t falls inside, check activeStartTime <= t && t <= activeEndTime with all three in the
     * same unit.
     */
    private long activeStartTime;
    private long activeEndTime;
    private int groupMaxBuy;
    private List<CommunityActiveStage> activeStageInfo;

    public String getActiveCode() {
        return activeCode;
    }

    public String getProductId() {
        return productId;
    }

    public long getActiveStartTime() {
        return activeStartTime;
    }

    public long getActiveEndTime() {
        return activeEndTime;
    }

    public int getGroupMaxBuy() {
        return groupMaxBuy;
    }

    public List<CommunityActiveStage> getActiveStageInfo() {
        return activeStageInfo;
    }

    public void setActiveCode(String activeCode) {
        this.activeCode = activeCode;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setActiveStartTime(long activeStartTime) {
        this.activeStartTime = activeStartTime;
    }

    public void setActiveEndTime(long activeEndTime) {
        this.activeEndTime = activeEndTime;
    }

    public void setGroupMaxBuy(int groupMaxBuy) {
        this.groupMaxBuy = groupMaxBuy;
    }

    public void setActiveStageInfo(List<CommunityActiveStage> activeStageInfo) {
        this.activeStageInfo = activeStageInfo;
    }

}
