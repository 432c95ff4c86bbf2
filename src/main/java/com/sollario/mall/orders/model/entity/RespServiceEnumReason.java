/*
 * Holds the after-sales reason choices together with form rules: whether a photo or a written
 * reason is required, and which refund type applies. It is a plain getter and setter holder.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;
import java.util.List;

public class RespServiceEnumReason implements Serializable {
    /**
     * Each ServiceEnumReason also carries its own isRequirePhoto besides the response-level flag
     * below; nothing here combines the two.
     */
    private List<ServiceEnumReason> serviceReasonList;//售后原因枚举列表
    private int isRequirePhoto;//是否要求照片:0否，1是
    private int isRequireReason;//是否要求填写原因
    /**
     * refundType reads as 0, the refund-only value, when never set.
     */
    private int refundType;//0--仅退款，1--退货退款

    public List<ServiceEnumReason> getServiceReasonList() {
        return serviceReasonList;
    }

    public void setServiceReasonList(List<ServiceEnumReason> serviceReasonList) {
        this.serviceReasonList = serviceReasonList;
    }

    public int getIsRequirePhoto() {
        return isRequirePhoto;
    }

    public void setIsRequirePhoto(int isRequirePhoto) {
        this.isRequirePhoto = isRequirePhoto;
    }

    public int getIsRequireReason() {
        return isRequireReason;
    }

    public void setIsRequireReason(int isRequireReason) {
        this.isRequireReason = isRequireReason;
    }

    public int getRefundType() {
        return refundType;
    }

    public void setRefundType(int refundType) {
        this.refundType = refundType;
    }
}
