/*
 * Serializable holder for a gift order's presenter and receiver names, status code, the caller's
 * role and the receive time, with plain accessors.
 */
package com.sollario.mall.orders.model;

import java.io.Serializable;

public class GiftOrderInfo implements Serializable {
    /**
     * These are the expected values of roleType, but setRoleType accepts any int, and an unset
     * roleType is 0, which matches neither.
     */
    public static final int RoleType_Send = 1;
    public static final int RoleType_Receive = 2;
    private String presenterName;
    private String receiverName;
    /**
     * The status is a raw int; nothing here limits or maps it.
     */
    private int giftOrderStatus;
    private int roleType;
    /**
     * Kept as a raw long; no unit is fixed or converted here.
     */
    private long receiveTime;

    public int getGiftOrderStatus() {
        return giftOrderStatus;
    }

    public String getPresenterName() {
        return presenterName;
    }

    public long getReceiveTime() {
        return receiveTime;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public int getRoleType() {
        return roleType;
    }

    public void setGiftOrderStatus(int giftOrderStatus) {
        this.giftOrderStatus = giftOrderStatus;
    }

    public void setPresenterName(String presenterName) {
        this.presenterName = presenterName;
    }

    public void setReceiveTime(long receiveTime) {
        this.receiveTime = receiveTime;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public void setRoleType(int roleType) {
        this.roleType = roleType;
    }
}
