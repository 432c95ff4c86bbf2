package com.sollario.mall.orders.model.entity;

import java.io.Serializable;

/**
 * Serializable bean pairing an int service type code with a name and a remark string.
 * ServiceTypeList groups these under one businessType, and each field is set and read directly
 * without checks.
 */
public class ServiceType implements Serializable {

    private int serviceType;
    private String serviceTypeName;
    private String serviceTypeRemark;

    public int getServiceType() {
        return serviceType;
    }

    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }

    public String getServiceTypeName() {
        return serviceTypeName;
    }

    public void setServiceTypeName(String serviceTypeName) {
        this.serviceTypeName = serviceTypeName;
    }

    public String getServiceTypeRemark() {
        return serviceTypeRemark;
    }

    public void setServiceTypeRemark(String serviceTypeRemark) {
        this.serviceTypeRemark = serviceTypeRemark;
    }
}
