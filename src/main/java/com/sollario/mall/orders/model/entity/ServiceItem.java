/*
 * Serializable bean for one service record: a service id and an order id, int codes for status,
 * service type, business type and order model, and a list of ServiceSku lines. ServiceList carries
 * these in its list. Each item's serviceSkuList in turn carries per-SKU figures such as price,
 * quantity and refund amount. The bean derives nothing itself, so any totals over the SKU lines
 * must be computed by the code that reads it.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;
import java.util.List;

public class ServiceItem implements Serializable {

    private String serviceId;
    private String orderId;
    private int serviceStatus;
    private int serviceType;
    private int businessType;
    private int orderModel;
    private List<ServiceSku> serviceSkuList;

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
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

    public int getBusinessType() {
        return businessType;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public int getOrderModel() {
        return orderModel;
    }

    public void setOrderModel(int orderModel) {
        this.orderModel = orderModel;
    }

    public List<ServiceSku> getServiceSkuList() {
        return serviceSkuList;
    }

    public void setServiceSkuList(List<ServiceSku> serviceSkuList) {
        this.serviceSkuList = serviceSkuList;
    }
}
