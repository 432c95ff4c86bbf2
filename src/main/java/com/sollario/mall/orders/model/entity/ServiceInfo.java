/*
 * Serializable bean identifying a service by a string id, with two int codes for its status and
 * type. Status and type are independent fields with no checks. Both read 0 until set, while
 * serviceId starts null.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;

public class ServiceInfo implements Serializable {

    private String serviceId;
    private int serviceStatus;
    private int serviceType;

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public int getServiceStatus() {
        return serviceStatus;
    }

    public void setServiceStatus(int serviceStatus) {
        this.serviceStatus = serviceStatus;
    }

    public int getServiceType() {
        return serviceType;
    }

    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }
}
