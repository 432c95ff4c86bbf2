/*
 * Serializable request body for submitting a checkout from the order-confirmation page. It carries
 * the chosen SKUs, delivery and invoice data, payment details and signatures, activity and
 * business info, and the ids that tie the submission to a pre-order or a third-party order. Each
 * property is a plain field behind a getter and setter, with no validation or defaults beyond
 * Java's, so an unset int reads as 0 and an unset reference as null. The fields are declared after
 * most of the accessors, and the third-order pair comes last.
 */
package com.sollario.mall.orders.model.entity;

import com.sollario.mall.orders.model.OrderDelivery;
import com.sollario.mall.orders.model.entity.paysolution.ReqPayDetails;

import java.io.Serializable;
import java.util.List;

/**
 * 确认订单页面去结算请求实体类
 */
public class ReqCreateOrder implements Serializable {

    public int getIsFromCart() {
        return isFromCart;
    }

    public String getPreOrderId() {
        return preOrderId;
    }

    public int getExternalPayAmount() {
        return externalPayAmount;
    }

    public String getSecPassword() {
        return secPassword;
    }

    public String getMobile() {
        return mobile;
    }

    public Invoice getInvoiceInfo() {
        return invoiceInfo;
    }

    /**
     * The accessor pair for ePaySign, like the one for ePayDetails, keeps the field's lowercase
     * first letter after "get"/"set" instead of capitalising it.
     */
    public List<ReqPaySign> getePaySign() {
        return ePaySign;
    }

    public int getOrderType() {
        return orderType;
    }

    public Object getCardPostponeInfo() {
        return cardPostponeInfo;
    }

    public ReqOrderBusinessInfo getBusinessInfo() {
        return businessInfo;
    }

    public ReqOrderActive getActiveInfo() {
        return activeInfo;
    }

    public List<OrderSkuList> getSkuList() {
        return skuList;
    }

    public OrderDelivery getDelivery() {
        return delivery;
    }

    public String getRemark() {
        return remark;
    }

    public ReqPayDetails getePayDetails() {
        return ePayDetails;
    }

    public void setePayDetails(ReqPayDetails ePayDetails) {
        this.ePayDetails = ePayDetails;
    }

    public void setePaySign(List<ReqPaySign> ePaySign) {
        this.ePaySign = ePaySign;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setSecPassword(String secPassword) {
        this.secPassword = secPassword;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setIsFromCart(int isFromCart) {
        this.isFromCart = isFromCart;
    }

    public void setPreOrderId(String preOrderId) {
        this.preOrderId = preOrderId;
    }

    public void setExternalPayAmount(int externalPayAmount) {
        this.externalPayAmount = externalPayAmount;
    }

    public void setInvoiceInfo(Invoice invoiceInfo) {
        this.invoiceInfo = invoiceInfo;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public void setCardPostponeInfo(Object cardPostponeInfo) {
        this.cardPostponeInfo = cardPostponeInfo;
    }

    public void setBusinessInfo(ReqOrderBusinessInfo businessInfo) {
        this.businessInfo = businessInfo;
    }

    public void setActiveInfo(ReqOrderActive activeInfo) {
        this.activeInfo = activeInfo;
    }

    public void setSkuList(List<OrderSkuList> skuList) {
        this.skuList = skuList;
    }

    public void setDelivery(OrderDelivery delivery) {
        this.delivery = delivery;
    }

    private int externalPayAmount; //用户输入的积分和更卡抵消积分
    private int isFromCart;//订单是否是购物车结算
    /**
     * Id of the pre-order this checkout completes; Respverify returns a value of the same name.
     */
    private String preOrderId;
    /**
     * Kept as a plain String field with no masking; toString is not overridden here, so the
     * default Object form never prints it.
     */
    private String secPassword;
    private String mobile;
    private String remark;
    private Invoice invoiceInfo;
    /**
     * Set together with thirdOrderType; ReqThirdOrderInfo carries the same pair on its own.
     */
    private String thirdOrderId;
    private int thirdOrderType;
    private ReqPayDetails ePayDetails;
    /**
     * A list, so a single request can hold several signature entries; null when none were set.
     */
    private List<ReqPaySign> ePaySign;
    private int orderType;
    /**
     * Typed as Object, so any serializer handling this class decides its shape at runtime from the
     * actual value.
     */
    private Object cardPostponeInfo;
    private ReqOrderBusinessInfo businessInfo;
    private ReqOrderActive activeInfo;
    /**
     * Items being ordered; the response side reports per-SKU results through RespAddrCheckSku
     * entries.
     */
    private List<OrderSkuList> skuList;
    private OrderDelivery delivery;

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
}
