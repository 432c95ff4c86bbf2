/*
 * Carries one order as a flat record: ids as text, prices and amounts as ints, times as longs,
 * status and type codes as ints, plus nested activity, SKU, repurchase, card-postponement and
 * business records. Most fields are protected, so subclasses and classes in this package can read
 * and write them directly. cardPostponeInfo is private and is reachable only through its getter
 * and setter. No setter checks its input, and toString logs only part of the state.
 */
package com.sollario.mall.orders.model.entity;

import com.sollario.mall.orders.model.OrderBusinessInfo;

import java.io.Serializable;
import java.util.List;

public class Orders implements Serializable {

    protected String payOrderId;
    protected String orderId;
    /**
     * Int flag, not boolean; 0 by default.
     */
    protected int hasExpressBtn;
    /**
     * Long, like createdAt, so values beyond int range fit.
     */
    protected long endPayTime;
    /**
     * Amounts are ints, so any value above 2147483647 overflows; totalPrice, externalPayAmount and
     * expressAmount share this range.
     */
    protected int totalPrice;
    protected int externalPayAmount;
    protected int packageType;
    /**
     * Default 0 equals OrderStatus.STATUS_NO_PAY, so an order whose status was never set reads as
     * unpaid wherever it is compared to those codes.
     */
    protected int orderStatus;
    protected int orderType;
    protected long createdAt;
    protected int expressAmount;
    protected int deliveryType;
    protected ActiveInfo activeInfo;
    /**
     * Null until setSkuList; getSkuList returns this same list, so a caller's changes show in the
     * order and in toString.
     */
    protected List<GoodsSku> skuList;
    protected int payStatus;
    protected OrderRepurchase repurchase;
    /**
     * Private unlike its neighbours, so a subclass must go through getCardPostponeInfo and
     * setCardPostponeInfo.
     */
    private OrderCardDelayDetail cardPostponeInfo;
    protected OrderBusinessInfo businessInfo;
    /**
     * Int flag, 0 by default, not a boolean.
     */
    protected int virtualProduct;

    public ActiveInfo getActiveInfo() {
        return activeInfo;
    }

    public OrderBusinessInfo getBusinessInfo() {
        return businessInfo;
    }

    public OrderCardDelayDetail getCardPostponeInfo() {
        return cardPostponeInfo;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public int getDeliveryType() {
        return deliveryType;
    }

    public long getEndPayTime() {
        return endPayTime;
    }

    public int getExpressAmount() {
        return expressAmount;
    }

    public int getExternalPayAmount() {
        return externalPayAmount;
    }

    public int getHasExpressBtn() {
        return hasExpressBtn;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public int getOrderType() {
        return orderType;
    }

    public int getPackageType() {
        return packageType;
    }

    public String getPayOrderId() {
        return payOrderId;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public OrderRepurchase getRepurchase() {
        return repurchase;
    }

    public List<GoodsSku> getSkuList() {
        return skuList;
    }

    public int getTotalPrice() {
        return totalPrice;
    }

    public int getVirtualProduct() {
        return virtualProduct;
    }

    public void setActiveInfo(ActiveInfo activeInfo) {
        this.activeInfo = activeInfo;
    }

    public void setBusinessInfo(OrderBusinessInfo businessInfo) {
        this.businessInfo = businessInfo;
    }

    public void setCardPostponeInfo(OrderCardDelayDetail cardPostponeInfo) {
        this.cardPostponeInfo = cardPostponeInfo;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setDeliveryType(int deliveryType) {
        this.deliveryType = deliveryType;
    }

    public void setEndPayTime(long endPayTime) {
        this.endPayTime = endPayTime;
    }

    public void setExpressAmount(int expressAmount) {
        this.expressAmount = expressAmount;
    }

    public void setExternalPayAmount(int externalPayAmount) {
        this.externalPayAmount = externalPayAmount;
    }

    public void setHasExpressBtn(int hasExpressBtn) {
        this.hasExpressBtn = hasExpressBtn;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public void setPackageType(int packageType) {
        this.packageType = packageType;
    }

    public void setPayOrderId(String payOrderId) {
        this.payOrderId = payOrderId;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public void setRepurchase(OrderRepurchase repurchase) {
        this.repurchase = repurchase;
    }

    public void setSkuList(List<GoodsSku> skuList) {
        this.skuList = skuList;
    }

    public void setTotalPrice(int totalPrice) {
        this.totalPrice = totalPrice;
    }

    public void setVirtualProduct(int virtualProduct) {
        this.virtualProduct = virtualProduct;
    }

    @Override
    public String toString() {
        // Prints 10 of the 19 fields. hasExpressBtn, packageType, orderType, deliveryType,
        // activeInfo, repurchase, cardPostponeInfo, businessInfo and virtualProduct are left out,
        // so two orders differing only there log alike. skuList prints through each GoodsSku's
        // toString, and null references print as null.
        return "Orders{" +
                "payOrderId='" + payOrderId + '\'' +
                ", orderId='" + orderId + '\'' +
                ", endPayTime=" + endPayTime +
                ", totalPrice=" + totalPrice +
                ", externalPayAmount=" + externalPayAmount +
                ", orderStatus=" + orderStatus +
                ", payStatus=" + payStatus +
                ", createdAt=" + createdAt +
                ", expressAmount=" + expressAmount +
                ", skuList=" + skuList +
                '}';
    }
}
