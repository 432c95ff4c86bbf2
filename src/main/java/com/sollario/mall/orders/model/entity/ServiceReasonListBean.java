/*
 * Serializable description of one after-sale reason: its id, its text, whether it needs a photo
 * and whether a send-back type can be chosen. It is used directly for child reasons and, through
 * ServiceReasonList, for top-level ones.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;

public class ServiceReasonListBean implements Serializable {

    /**
     * serviceEnumReasonId : 0
     * serviceEnumReason : string
     * isRequirePhoto : 0
     * canSelectSendBackType : 0
     */

    private int serviceEnumReasonId;
    /**
     * Display text for the reason; the id above is what identifies it.
     */
    private String serviceEnumReason;
    /**
     * Per-reason flag, separate from the response-wide isRequirePhoto in RespAfterSaleApplyInfo.
     */
    private int isRequirePhoto;
    /**
     * Int flag that reads as 0 when absent, like the other int fields here.
     */
    private int canSelectSendBackType;


    public int getCanSelectSendBackType() {
        return canSelectSendBackType;
    }

    public int getIsRequirePhoto() {
        return isRequirePhoto;
    }

    public String getServiceEnumReason() {
        return serviceEnumReason;
    }

    public int getServiceEnumReasonId() {
        return serviceEnumReasonId;
    }

    public void setCanSelectSendBackType(int canSelectSendBackType) {
        this.canSelectSendBackType = canSelectSendBackType;
    }

    public void setIsRequirePhoto(int isRequirePhoto) {
        this.isRequirePhoto = isRequirePhoto;
    }

    public void setServiceEnumReason(String serviceEnumReason) {
        this.serviceEnumReason = serviceEnumReason;
    }

    public void setServiceEnumReasonId(int serviceEnumReasonId) {
        this.serviceEnumReasonId = serviceEnumReasonId;
    }

    @Override
    public String toString() {
        // Prints the reason text inside single quotes, so a null reason shows as 'null'; the
        // inherited class adds no child list to this output.
        return "ServiceReasonListBean{" +
                "serviceEnumReasonId=" + serviceEnumReasonId +
                ", serviceEnumReason='" + serviceEnumReason + '\'' +
                ", isRequirePhoto=" + isRequirePhoto +
                ", canSelectSendBackType=" + canSelectSendBackType +
                '}';
    }
}
