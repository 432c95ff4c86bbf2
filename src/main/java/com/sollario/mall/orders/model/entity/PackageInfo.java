/*
 * Describes one shipped package: the courier contact's name and phone, the owning order id, the
 * express number and express company id, a status code, the SKUs inside, and the list of traces.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;
import java.util.List;

public class PackageInfo implements Serializable {

    private String deliveryContactPerson;
    private String deliveryPhone;
    private String orderId;
    private String expressId;
    /**
     * expressCompanyId is a String here, while LogisticInfo holds its company id as an int. Moving
     * a value between the two requires parsing.
     */
    private String expressCompanyId;
    /**
     * An int status code that reads as 0 when unset.
     */
    private int logisticsStatus;
    private List<SimpleSku> skuList;
    /**
     * Holds the full trace list, unlike LogisticInfo, which keeps only one latest trace. Nothing
     * here sorts the list or picks the newest entry.
     */
    private List<Trace> traceList;

    public String getDeliveryContactPerson() {
        return deliveryContactPerson;
    }

    public void setDeliveryContactPerson(String deliveryContactPerson) {
        this.deliveryContactPerson = deliveryContactPerson;
    }

    public String getDeliveryPhone() {
        return deliveryPhone;
    }

    public void setDeliveryPhone(String deliveryPhone) {
        this.deliveryPhone = deliveryPhone;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getExpressId() {
        return expressId;
    }

    public void setExpressId(String expressId) {
        this.expressId = expressId;
    }

    public String getExpressCompanyId() {
        return expressCompanyId;
    }

    public void setExpressCompanyId(String expressCompanyId) {
        this.expressCompanyId = expressCompanyId;
    }

    public int getLogisticsStatus() {
        return logisticsStatus;
    }

    public void setLogisticsStatus(int logisticsStatus) {
        this.logisticsStatus = logisticsStatus;
    }

    public List<SimpleSku> getSkuList() {
        return skuList;
    }

    public void setSkuList(List<SimpleSku> skuList) {
        this.skuList = skuList;
    }

    public List<Trace> getTraceList() {
        return traceList;
    }

    public void setTraceList(List<Trace> traceList) {
        this.traceList = traceList;
    }
}
