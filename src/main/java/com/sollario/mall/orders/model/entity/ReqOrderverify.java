/*
 * Serializable bean that bundles the data for one order verification: the SKU lines as
 * OrderSkuList entries, a third-party order id and type, an order type, a ReqOrderActive block, a
 * pre-order id and a nested ReqOrderBusinessInfo. It only stores what is set. Reference fields
 * stay null and int fields stay 0 until assigned, and no combination of them is checked here.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;
import java.util.List;

public class ReqOrderverify implements Serializable {

    private List<OrderSkuList> skuList;
    private String thirdOrderId;
    private int thirdOrderType;
    private int orderType;
    private ReqOrderActive activeInfo;
    private String preOrderId;
    /**
     * Nests a ReqOrderBusinessInfo, so a serialized instance also carries that object's type, id,
     * code and ReqGiftOrderExt payload.
     */
    private ReqOrderBusinessInfo businessInfo;

    public List<OrderSkuList> getSkuList() {
        return skuList;
    }

    public void setSkuList(List<OrderSkuList> skuList) {
        this.skuList = skuList;
    }

    public String getThirdOrderId() {
        return thirdOrderId;
    }

    public void setThirdOrderId(String thirdOrderId) {
        this.thirdOrderId = thirdOrderId;
    }

    public int getThirdOrderType() {
        return thirdOrderType;
    }

    public void setThirdOrderType(int thirdOrderType) {
        this.thirdOrderType = thirdOrderType;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public ReqOrderActive getActiveInfo() {
        return activeInfo;
    }

    public void setActiveInfo(ReqOrderActive activeInfo) {
        this.activeInfo = activeInfo;
    }

    public String getPreOrderId() {
        return preOrderId;
    }

    public void setPreOrderId(String preOrderId) {
        this.preOrderId = preOrderId;
    }

    public ReqOrderBusinessInfo getBusinessInfo() {
        return businessInfo;
    }

    public void setBusinessInfo(ReqOrderBusinessInfo businessInfo) {
        this.businessInfo = businessInfo;
    }
}
