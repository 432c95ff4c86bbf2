/*
 * Describes one gift tied to an order: the gift's order id, SKU details, gift and main order
 * status codes, an express-button flag, a business type, extra gift info and a paid amount. The
 * Status_ constants give gift status codes 1 to 5, and nothing here checks values against them.
 * toString builds a short log string from part of this state.
 */
package com.sollario.mall.orders.model.entity;

import com.sollario.mall.orders.model.GiftOrderExtInfo;

import java.io.Serializable;

/**
 * 赠品类
 */
public class GiftItem implements Serializable {
    //等待领取赠品
    public static final int Status_waitGet = 1;
    //已领取赠品
    public static final int Status_hasGet = 2;
    //已退货
    public static final int Status_hasRefund = 3;
    //已关闭存在电子凭证
    public static final int Status_hasClose = 4;
    //未支付已关闭
    public static final int Status_noPayHasClose = 5;


    /**
     * orderId : 1103763758308147200
     * skuInfo : {"skuId":1173885119581679616,"skuName":"888anan","skuQuantity":1,"skuSpec":"co干活","skuStatus":10}
     * hasExpressBtn : 0
     * giftOrderStatus : 2
     */


    private String orderId;
    private SkuInfoBean skuInfo;
    /**
     * Int flag, not boolean; the sample gives 0.
     */
    private int hasExpressBtn;
    /**
     * Default 0 is below every Status_ constant (1 to 5), so an unset item matches none of them.
     */
    private int giftOrderStatus;
    private int businessType;
    private int orderStatus;
    private GiftOrderExtInfo giftExtInfo;
    /**
     * Int amount, 0 until set; it is not included in toString.
     */
    private int externalPayAmount;


    public int getBusinessType() {
        return businessType;
    }

    public int getExternalPayAmount() {
        return externalPayAmount;
    }

    public GiftOrderExtInfo getGiftExtInfo() {
        return giftExtInfo;
    }

    public int getGiftOrderStatus() {
        return giftOrderStatus;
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

    public SkuInfoBean getSkuInfo() {
        return skuInfo;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public void setExternalPayAmount(int externalPayAmount) {
        this.externalPayAmount = externalPayAmount;
    }

    public void setGiftExtInfo(GiftOrderExtInfo giftExtInfo) {
        this.giftExtInfo = giftExtInfo;
    }

    public void setGiftOrderStatus(int giftOrderStatus) {
        this.giftOrderStatus = giftOrderStatus;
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

    public void setSkuInfo(SkuInfoBean skuInfo) {
        this.skuInfo = skuInfo;
    }

    @Override
    public String toString() {
        // Labelled GiftBean, not GiftItem. It skips businessType, giftExtInfo and
        // externalPayAmount, so items that differ only in those print alike. A null orderId prints
        // as orderId='null', and skuInfo is printed through SkuInfoBean's own toString.
        return "GiftBean{" +
                "orderId='" + orderId + '\'' +
                ", skuInfo=" + skuInfo +
                ", hasExpressBtn=" + hasExpressBtn +
                ", giftOrderStatus=" + giftOrderStatus +
                ", orderStatus=" + orderStatus +
                '}';
    }
}
