/*
 * One entry in a card's postponement history: when it was created, the end dates before and after
 * the change, the number of expired days and the postpone type. All fields are primitives, so a
 * missing value reads as 0 and a 0 date may simply mean the field was absent.
 */
package com.sollario.mall.deductible.card.model.enity.response;

import java.io.Serializable;

public class CardDelayRecord implements Serializable {
    private long createdAt;
    private int expiredDays;
    private long newEndDate;
    private long originEndDate;
    private int postponeType;

    public long getCreatedAt() {
        return createdAt;
    }

    public int getExpiredDays() {
        return expiredDays;
    }

    public long getNewEndDate() {
        return newEndDate;
    }

    public long getOriginEndDate() {
        return originEndDate;
    }

    public int getPostponeType() {
        return postponeType;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setExpiredDays(int expiredDays) {
        this.expiredDays = expiredDays;
    }

    public void setNewEndDate(long newEndDate) {
        this.newEndDate = newEndDate;
    }

    public void setOriginEndDate(long originEndDate) {
        this.originEndDate = originEndDate;
    }

    public void setPostponeType(int postponeType) {
        this.postponeType = postponeType;
    }
}
