/*
 * Serializable bean tying one int businessType to a list of ServiceType entries; the list is
 * stored by reference and starts null.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;
import java.util.List;

public class ServiceTypeList implements Serializable {

    private int businessType;
    private List<ServiceType> serviceTypeList;

    public int getBusinessType() {
        return businessType;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public List<ServiceType> getServiceTypeList() {
        return serviceTypeList;
    }

    public void setServiceTypeList(List<ServiceType> serviceTypeList) {
        this.serviceTypeList = serviceTypeList;
    }
}
