/*
 * Serializable bean grouping the data for an after-sale service on an order. It names the order
 * and SKU with a quantity, the service and refund type codes with a refund rate, a free-text
 * reason and a chosen listed reason, supporting images, a send address and a send-back type. Every
 * field is set and read through plain accessors with no validation. Rules such as a positive
 * skuNum or a non-null orderId must be enforced by the code that builds or receives it.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;
import java.util.List;

public class ReqAfterSale implements Serializable {

    private String orderId;
    private int skuId;
    private int skuNum;
    private int serviceType;
    /**
     * reason holds free text, while serviceEnumReason and serviceEnumReasonId hold a separate
     * label and id pair. The class does not keep the label and id in step, so setting one leaves
     * the other untouched.
     */
    private String reason;
    private String serviceEnumReason;
    private int serviceEnumReasonId;
    private int refundType;
    private int refundRate;
    /**
     * The images list and sendAddress are stored by reference and default to null, whereas the int
     * fields default to 0.
     */
    private List<String> serviceImages;
    private DeliveryBean sendAddress;
    private int sendBackType;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getSkuId() {
        return skuId;
    }

    public void setSkuId(int skuId) {
        this.skuId = skuId;
    }

    public int getSkuNum() {
        return skuNum;
    }

    public void setSkuNum(int skuNum) {
        this.skuNum = skuNum;
    }

    public int getServiceType() {
        return serviceType;
    }

    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getServiceEnumReason() {
        return serviceEnumReason;
    }

    public void setServiceEnumReason(String serviceEnumReason) {
        this.serviceEnumReason = serviceEnumReason;
    }

    public int getServiceEnumReasonId() {
        return serviceEnumReasonId;
    }

    public void setServiceEnumReasonId(int serviceEnumReasonId) {
        this.serviceEnumReasonId = serviceEnumReasonId;
    }

    public int getRefundType() {
        return refundType;
    }

    public void setRefundType(int refundType) {
        this.refundType = refundType;
    }

    public int getRefundRate() {
        return refundRate;
    }

    public void setRefundRate(int refundRate) {
        this.refundRate = refundRate;
    }

    public List<String> getServiceImages() {
        return serviceImages;
    }

    public void setServiceImages(List<String> serviceImages) {
        this.serviceImages = serviceImages;
    }

    public DeliveryBean getSendAddress() {
        return sendAddress;
    }

    public void setSendAddress(DeliveryBean sendAddress) {
        this.sendAddress = sendAddress;
    }

    public int getSendBackType() {
        return sendBackType;
    }

    public void setSendBackType(int sendBackType) {
        this.sendBackType = sendBackType;
    }
}
