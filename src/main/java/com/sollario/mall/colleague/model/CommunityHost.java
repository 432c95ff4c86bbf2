/*
 * Pairs an activity code with product details, an end price and a group user count. The setters
 * store values unchanged, so endPrice and groupUserCount read 0 until set and activeCode and
 * productInfo read null.
 */
package com.sollario.mall.colleague.model;

import com.sollario.mall.colleague.model.Community.CommunityProductInfo;

import java.io.Serializable;

/**
 * 群-群拼团商品信息
 */
public class CommunityHost implements Serializable {
    private String activeCode;
    private int endPrice;
    private int groupUserCount;
    private CommunityProductInfo productInfo;

    public String getActiveCode() {
        return activeCode;
    }

    public int getEndPrice() {
        return endPrice;
    }

    public int getGroupUserCount() {
        return groupUserCount;
    }

    public CommunityProductInfo getProductInfo() {
        return productInfo;
    }

    public void setActiveCode(String activeCode) {
        this.activeCode = activeCode;
    }

    public void setEndPrice(int endPrice) {
        this.endPrice = endPrice;
    }

    public void setGroupUserCount(int groupUserCount) {
        this.groupUserCount = groupUserCount;
    }

    public void setProductInfo(CommunityProductInfo productInfo) {
        this.productInfo = productInfo;
    }
}
