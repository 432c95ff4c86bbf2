/*
 * Serializable response describing what an after-sale application may contain for one order. It
 * bundles the order summary, the business and refund types, two int requirement switches, the
 * reasons a user can pick and the send-back options. Reasons form a two-level tree: each
 * ServiceReasonList entry is a ServiceReasonListBean that may hold children of the plain bean
 * type.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;
import java.util.List;

public class RespAfterSaleApplyInfo implements Serializable {


    /**
     * orderInfo : {"orderId":0,"payOrderId":"string","orderStatus":0,"statusDesc":"string","payStatus":0,"payAmount":0,"orderAmount":0,"sumDiscountAmount":0,"defaultDiscountAmount":0,"otherDiscountAmount":0,"orderType":0}
     * businessType : 0
     * refundType : 0
     * serviceReasonList : [{"serviceEnumReasonId":0,"serviceEnumReason":"string","isRequirePhoto":0,"canSelectSendBackType":0,"childReasonList":[{"serviceEnumReasonId":0,"serviceEnumReason":"string","isRequirePhoto":0,"canSelectSendBackType":0}]}]
     * sendBackOptions : [{"sendBackType":0,"sendBackTypeText":"string"}]
     * isRequireReason : 0
     * isRequirePhoto : 0
     */

    private OrderInfoBean orderInfo;
    /**
     * An int code; ServiceProcess declares int constants 0 to 7 for service kinds.
     */
    private int businessType;
    private int refundType;
    /**
     * Response-wide switch, separate from the per-reason isRequirePhoto held in each
     * ServiceReasonListBean.
     */
    private int isRequireReason;
    /**
     * This response-wide photo flag and the per-reason isRequirePhoto in ServiceReasonListBean are
     * separate fields, and this class never compares or combines them.
     */
    private int isRequirePhoto;
    /**
     * Top-level reasons; each may carry a childReasonList of plain ServiceReasonListBean entries,
     * which have no children of their own.
     */
    private List<ServiceReasonList> serviceReasonList;
    /**
     * Null when the response omits the list, since no default list is created.
     */
    private List<SendBackTypeBean> sendBackOptions;

    public int getBusinessType() {
        return businessType;
    }

    public int getIsRequirePhoto() {
        return isRequirePhoto;
    }

    public int getIsRequireReason() {
        return isRequireReason;
    }

    public OrderInfoBean getOrderInfo() {
        return orderInfo;
    }

    public int getRefundType() {
        return refundType;
    }

    public List<SendBackTypeBean> getSendBackOptions() {
        return sendBackOptions;
    }

    public List<ServiceReasonList> getServiceReasonList() {
        return serviceReasonList;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public void setIsRequirePhoto(int isRequirePhoto) {
        this.isRequirePhoto = isRequirePhoto;
    }

    public void setIsRequireReason(int isRequireReason) {
        this.isRequireReason = isRequireReason;
    }

    public void setOrderInfo(OrderInfoBean orderInfo) {
        this.orderInfo = orderInfo;
    }

    public void setRefundType(int refundType) {
        this.refundType = refundType;
    }

    public void setSendBackOptions(List<SendBackTypeBean> sendBackOptions) {
        this.sendBackOptions = sendBackOptions;
    }

    public void setServiceReasonList(List<ServiceReasonList> serviceReasonList) {
        this.serviceReasonList = serviceReasonList;
    }
}
