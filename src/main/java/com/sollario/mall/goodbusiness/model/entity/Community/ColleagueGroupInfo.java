/*
 * Holds the full detail record for one group, extending the group summary fields of
 * ColleagueGroupList with community, product, activity and current-user order data, plus counters
 * and int flags filled in through setters. Most getters return stored fields. getHighestStage,
 * getLowestStage and getMaxReturnPrice have no backing field: they pass this object to the
 * ColleagueHandleUtils singleton on every call. Their results therefore depend on whatever state
 * the object holds at that moment, so all relevant setters should run before these getters are
 * read.
 */
package com.sollario.mall.goodbusiness.model.entity.Community;

import com.sollario.mall.colleague.model.Community.CommunityActiveStage;
import com.sollario.mall.colleague.model.Community.CommunityInfo;
import com.sollario.mall.colleague.model.Community.CommunityProductInfo;
import com.sollario.mall.colleague.util.ColleagueHandleUtils;

import java.util.List;

public class ColleagueGroupInfo extends ColleagueGroupList {
    /**
     * The isQuit field is an int, so this constant gives callers a named value to compare
     * getIsQuit() against.
     */
    public static final int IsQuitGroup = 1;//状态 1:退出

    private CommunityActiveInfo activeInfo;
    private CommunityInfo communityInfo;
    private ColleagueGroupOrder currentUserOrderInfo;
    private int differMaxStageNum;
    private int differNextStageNum;
    private int groupMaxBuy;
    private int groupStatus;
    /**
     * Stays 0 until setIsQuit is called, which differs from the IsQuitGroup value of 1.
     */
    private int isQuit;
    private int isSendSms;
    private int nextStagePrice;
    private CommunityProductInfo productInfo;
    /**
     * Both the setter and the getter pass the list reference straight through, so changes made to
     * the returned list also change this object's labels.
     */
    private List<String> serviceLabel;
    private int surplusRemindCount;
    private int userRemainCount;

    public CommunityActiveInfo getActiveInfo() {
        return this.activeInfo;
    }

    public CommunityInfo getCommunityInfo() {
        return this.communityInfo;
    }

    public ColleagueGroupOrder getCurrentUserOrderInfo() {
        return this.currentUserOrderInfo;
    }

    public int getDifferMaxStageNum() {
        return this.differMaxStageNum;
    }

    public int getDifferNextStageNum() {
        return this.differNextStageNum;
    }

    public int getGroupMaxBuy() {
        return this.groupMaxBuy;
    }

    public int getGroupStatus() {
        return this.groupStatus;
    }

    /**
     * Nothing is cached: each call asks ColleagueHandleUtils again, passing this whole object, so
     * later setter calls change what the next call returns.
     */
    public CommunityActiveStage getHighestStage() {
        return ColleagueHandleUtils.getInstance().getHighestStage(this);
    }

    public int getIsQuit() {
        return this.isQuit;
    }

    public int getIsSendSms() {
        return this.isSendSms;
    }

    /**
     * Computed the same way as getHighestStage, through the shared utility instance, with this
     * object as the only input.
     */
    public CommunityActiveStage getLowestStage() {
        return ColleagueHandleUtils.getInstance().getLowestStage(this);
    }

    /**
     * Derived on demand and not stored, so there is no matching setter; the value can only change
     * through the fields the utility reads.
     */
    public int getMaxReturnPrice() {
        return ColleagueHandleUtils.getInstance().getMaxReturnPrice(this);
    }

    public int getNextStagePrice() {
        return this.nextStagePrice;
    }

    public CommunityProductInfo getProductInfo() {
        return this.productInfo;
    }

    public List<String> getServiceLabel() {
        return this.serviceLabel;
    }

    public int getSurplusRemindCount() {
        return this.surplusRemindCount;
    }

    public int getUserRemainCount() {
        return this.userRemainCount;
    }

    public void setActiveInfo(CommunityActiveInfo activeInfo) {
        this.activeInfo = activeInfo;
    }

    public void setCommunityInfo(CommunityInfo communityInfo) {
        this.communityInfo = communityInfo;
    }

    public void setCurrentUserOrderInfo(ColleagueGroupOrder currentUserOrderInfo) {
        this.currentUserOrderInfo = currentUserOrderInfo;
    }

    public void setDifferMaxStageNum(int differMaxStageNum) {
        this.differMaxStageNum = differMaxStageNum;
    }

    public void setDifferNextStageNum(int differNextStageNum) {
        this.differNextStageNum = differNextStageNum;
    }

    public void setGroupMaxBuy(int groupMaxBuy) {
        this.groupMaxBuy = groupMaxBuy;
    }

    public void setGroupStatus(int groupStatus) {
        this.groupStatus = groupStatus;
    }

    public void setIsQuit(int isQuit) {
        this.isQuit = isQuit;
    }

    public void setIsSendSms(int isSendSms) {
        this.isSendSms = isSendSms;
    }

    public void setNextStagePrice(int nextStagePrice) {
        this.nextStagePrice = nextStagePrice;
    }

    public void setProductInfo(CommunityProductInfo productInfo) {
        this.productInfo = productInfo;
    }

    public void setServiceLabel(List<String> serviceLabel) {
        this.serviceLabel = serviceLabel;
    }

    public void setSurplusRemindCount(int surplusRemindCount) {
        this.surplusRemindCount = surplusRemindCount;
    }

    public void setUserRemainCount(int userRemainCount) {
        this.userRemainCount = userRemainCount;
    }
}
