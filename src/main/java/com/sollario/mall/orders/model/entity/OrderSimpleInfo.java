/*
 * Summarizes one or more orders: a type code, a list of order ids, a list of goods SKUs, activity
 * and business info, and an expected delivery window.
 */
package com.sollario.mall.orders.model.entity;

import com.sollario.mall.orders.model.OrderBusinessInfo;
import java.io.Serializable;
import java.util.List;

public class OrderSimpleInfo implements Serializable {

    private int orderType;
    /**
     * orderId is a list even though its name is singular, so one summary can refer to several
     * orders. The list may also be empty or null.
     */
    private List<String> orderId;
    private List<GoodsSku> skuList;
    private ActiveInfo activeInfo;
    private OrderBusinessInfo businessInfo;
    /**
     * Reuses the ExpectDelivery type nested in OrderDetail, so both classes share one shape for
     * the minimum and maximum time.
     */
    private OrderDetail.ExpectDelivery expectDelivery;

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public List<String> getOrderId() {
        return orderId;
    }

    public void setOrderId(List<String> orderId) {
        this.orderId = orderId;
    }

    public List<GoodsSku> getSkuList() {
        return skuList;
    }

    public void setSkuList(List<GoodsSku> skuList) {
        this.skuList = skuList;
    }

    public ActiveInfo getActiveInfo() {
        return activeInfo;
    }

    public void setActiveInfo(ActiveInfo activeInfo) {
        this.activeInfo = activeInfo;
    }

    public OrderBusinessInfo getBusinessInfo() {
        return businessInfo;
    }

    public void setBusinessInfo(OrderBusinessInfo businessInfo) {
        this.businessInfo = businessInfo;
    }

    public OrderDetail.ExpectDelivery getExpectDelivery() {
        return expectDelivery;
    }

    public void setExpectDelivery(OrderDetail.ExpectDelivery expectDelivery) {
        this.expectDelivery = expectDelivery;
    }
}
