/*
 * Describes one selectable after-sales reason: its id, its text and whether it needs a photo, kept
 * in plain fields with getters and setters.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;

public class ServiceEnumReason implements Serializable {
    private int isRequirePhoto;//是否要求照片:0否，1是
    private int serviceEnumReasonId;//原因Id
    private String serviceEnumReason;//原因文本

    /**
     * Leaves every field at its default: both ints 0 and the reason text null.
     */
    public ServiceEnumReason(){

    }
    /**
     * Sets only the id and text; isRequirePhoto stays 0, the no-photo value, until
     * setIsRequirePhoto is called.
     */
    public ServiceEnumReason(int serviceEnumReasonId,String serviceEnumReason){
        this.serviceEnumReasonId = serviceEnumReasonId;
        this.serviceEnumReason = serviceEnumReason;
    }
    public int getIsRequirePhoto() {
        return isRequirePhoto;
    }

    public void setIsRequirePhoto(int isRequirePhoto) {
        this.isRequirePhoto = isRequirePhoto;
    }

    public int getServiceEnumReasonId() {
        return serviceEnumReasonId;
    }

    public void setServiceEnumReasonId(int serviceEnumReasonId) {
        this.serviceEnumReasonId = serviceEnumReasonId;
    }

    public String getServiceEnumReason() {
        return serviceEnumReason;
    }

    public void setServiceEnumReason(String serviceEnumReason) {
        this.serviceEnumReason = serviceEnumReason;
    }
}
