/*
 * Serializable data bean for one after-sale case: ids, type and status codes, amounts, timestamps,
 * media lists, line items, payment details, logistics and a flow of nodes. Every field is private
 * with a plain getter. serviceEnumReason and serviceProcess have no setter, while every other
 * field has one. No method validates, converts or derives anything, so codes, units and totals are
 * exactly what was stored. The two static refund-type values sit beside refundType, but no code
 * ties them to it.
 */
package com.sollario.mall.orders.model.entity;

import com.sollario.mall.base.widget.model.Node;
import com.sollario.mall.orders.model.SupplierInfo;

import java.io.Serializable;
import java.util.List;

public class AfterSaleDetail implements Serializable {

    /**
     * These are named values for refundType, but nothing in this class checks refundType against
     * them; they are not final, so they are not compile-time constants.
     */
    public static int RefundType_auto_0 = 0;
    public static int RefundType_scale_2 = 2;


    private String serviceId;//售后单编号
    private String orderId;//订单编号
    private int serviceType;//售后类型:无需退货退款:1；退货退款 :2；换货 :3；补发商品:4
    private int serviceStatus;/*：退款审核：0；
        审核通过，待买家提交物流信息：1；
      审核未通过：2;
     待商家收货：３；
    商家拒绝收货：４；
    待收货仲裁：５；
    待商家发货：６；
    换货完成：７；
    售后待补偿：８；
    售后补偿完成：９；
    待退款：１０；
     退款成功：１１；
     退款驳回：１２；
    售后关闭：１３；
    待买家确认：１４；*/
    private int businessType;//资源渠道，1直播，2拼团，3限时购，4社区
    /**
     * The class never computes this from goods price plus expressAmount; it returns whatever value
     * was set.
     */
    private int totalAmount;//退款总额（售后商品总价+运费），单位分
    private int expressAmount;//退款运费
    private int externalPayAmount;//对应业务的外部支付金额
    private int compenFlag;//是否已申请赔付 1是    0否
    private long refundTime;//预计退款时间
    private String nodeText;//售后节点说明
    private String subNodeText;//子节点说明
    private long countDownTime;//倒计时：毫秒，只有待买家确认微商品状态下才有值
    private String exchangeOrderId;//补发商品的新订单ID
    private int closeType;//1：客服关闭，2：系统关闭
    private String closeReason;//关闭原因
    private long createTime;//申请售后时间
    private int refundType;//退款方式
    private int userRefundType;//供应商退款方式，唯一付款方式选项，0否，1是

    /**
     * These three carry no note or unit; like the other int amounts, they read 0 when never set.
     */
    private int userRefundValue;
    private int auditRefundValue;
    private int totalRefundAmount;

    /**
     * List fields are null, not empty, until set. Getters return the stored list itself, so edits
     * made through a getter change this object.
     */
    private List<String> serviceImages;//售后图片列表
    private List<String> serviceVideos;//售后视频列表

    private String reason;
    /**
     * Has a getter but no setter, so through this class's methods it stays null.
     */
    private String serviceEnumReason;

    /**
     * ServiceSku, Node, LogisticInfo, DeliveryBean and the other element types must be
     * Serializable for this object to serialize.
     */
    private List<ServiceSku> serviceSkuList;
    private int refundCount;
    private List<EpayDetailList> epayDetailList;
    private SupplierInfo supplierInfo;
    /**
     * The node order is kept exactly as set; nothing here sorts or filters the flow.
     */
    private List<Node> serviceFlow;
    /**
     * These are two separate LogisticInfo slots, and setting one never changes the other.
     */
    private LogisticInfo supplyExpress;
    private LogisticInfo returnExpress;
    /**
     * isContact, sendBackType, canCancelAfterSale and isDisplayTime are plain ints: any value is
     * accepted and an unset one reads 0.
     */
    private int isContact;
    private int sendBackType;
    private DeliveryBean sendAddress;
    private int userRefundAmount;
    private int canCancelAfterSale;
    private List<ConsultHistoryList> consultHistoryList;
    private int isDisplayTime;
    /**
     * Has a getter but no setter, so through this class's methods it stays 0.
     */
    private int serviceProcess;


    public List<Node> getServiceFlow() {
        return serviceFlow;
    }

    public int getExternalPayAmount() {
        return externalPayAmount;
    }

    public long getCountDownTime() {
        return countDownTime;
    }

    /**
     * Leaves every field at its Java default: 0 for numbers and null for strings, lists and nested
     * objects.
     */
    public AfterSaleDetail() {
    }

    public int getCanCancelAfterSale() {
        return canCancelAfterSale;
    }

    public DeliveryBean getSendAddress() {
        return sendAddress;
    }

    public long getRefundTime() {
        return refundTime;
    }

    public String getReason() {
        return reason;
    }

    public List<ConsultHistoryList> getConsultHistoryList() {
        return consultHistoryList;
    }

    public int getIsContact() {
        return isContact;
    }

    public String getSubNodeText() {
        return subNodeText;
    }

    public int getSendBackType() {
        return sendBackType;
    }

    public int getUserRefundAmount() {
        return userRefundAmount;
    }

    public String getCloseReason() {
        return closeReason;
    }

    public String getNodeText() {
        return nodeText;
    }

    public String getExchangeOrderId() {
        return exchangeOrderId;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getServiceType() {
        return serviceType;
    }

    /**
     * Returns the raw code; unknown values pass through unchanged, because no mapping to the
     * listed states happens here.
     */
    public int getServiceStatus() {
        return serviceStatus;
    }

    public int getBusinessType() {
        return businessType;
    }

    public int getTotalAmount() {
        return totalAmount;
    }

    public int getExpressAmount() {
        return expressAmount;
    }

    public int getCompenFlag() {
        return compenFlag;
    }

    public int getCloseType() {
        return closeType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getRefundType() {
        return refundType;
    }

    public int getUserRefundType() {
        return userRefundType;
    }

    public int getUserRefundValue() {
        return userRefundValue;
    }

    public int getAuditRefundValue() {
        return auditRefundValue;
    }

    public int getTotalRefundAmount() {
        return totalRefundAmount;
    }

    public List<String> getServiceImages() {
        return serviceImages;
    }

    public List<String> getServiceVideos() {
        return serviceVideos;
    }

    public List<ServiceSku> getServiceSkuList() {
        return serviceSkuList;
    }

    public int getRefundCount() {
        return refundCount;
    }

    public List<EpayDetailList> getEpayDetailList() {
        return epayDetailList;
    }

    public SupplierInfo getSupplierInfo() {
        return supplierInfo;
    }

    public LogisticInfo getSupplyExpress() {
        return supplyExpress;
    }

    public LogisticInfo getReturnExpress() {
        return returnExpress;
    }

    public int getIsDisplayTime() {
        return isDisplayTime;
    }

    public String getServiceEnumReason() {
        return serviceEnumReason;
    }

    public void setCanCancelAfterSale(int canCancelAfterSale) {
        this.canCancelAfterSale = canCancelAfterSale;
    }

    public void setSendAddress(DeliveryBean sendAddress) {
        this.sendAddress = sendAddress;
    }

    public void setRefundTime(long refundTime) {
        this.refundTime = refundTime;
    }

    /**
     * Nothing here counts this value down; it stays as set until it is set again.
     */
    public void setCountDownTime(long countDownTime) {
        this.countDownTime = countDownTime;
    }

    public void setReturnExpress(LogisticInfo returnExpress) {
        this.returnExpress = returnExpress;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setConsultHistoryList(List<ConsultHistoryList> consultHistoryList) {
        this.consultHistoryList = consultHistoryList;
    }

    public void setIsContact(int isContact) {
        this.isContact = isContact;
    }

    public void setSubNodeText(String subNodeText) {
        this.subNodeText = subNodeText;
    }

    public void setSendBackType(int sendBackType) {
        this.sendBackType = sendBackType;
    }

    public void setUserRefundAmount(int userRefundAmount) {
        this.userRefundAmount = userRefundAmount;
    }

    public void setServiceFlow(List<Node> serviceFlow) {
        this.serviceFlow = serviceFlow;
    }

    public void setExternalPayAmount(int externalPayAmount) {
        this.externalPayAmount = externalPayAmount;
    }

    public void setCloseReason(String closeReason) {
        this.closeReason = closeReason;
    }

    public void setNodeText(String nodeText) {
        this.nodeText = nodeText;
    }

    public void setExchangeOrderId(String exchangeOrderId) {
        this.exchangeOrderId = exchangeOrderId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }

    public void setServiceStatus(int serviceStatus) {
        this.serviceStatus = serviceStatus;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public void setIsDisplayTime(int isDisplayTime) {
        this.isDisplayTime = isDisplayTime;
    }

    public void setTotalAmount(int totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setExpressAmount(int expressAmount) {
        this.expressAmount = expressAmount;
    }

    public void setCompenFlag(int compenFlag) {
        this.compenFlag = compenFlag;
    }

    public void setCloseType(int closeType) {
        this.closeType = closeType;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setRefundType(int refundType) {
        this.refundType = refundType;
    }

    public void setUserRefundType(int userRefundType) {
        this.userRefundType = userRefundType;
    }

    public void setUserRefundValue(int userRefundValue) {
        this.userRefundValue = userRefundValue;
    }

    public void setAuditRefundValue(int auditRefundValue) {
        this.auditRefundValue = auditRefundValue;
    }

    public void setTotalRefundAmount(int totalRefundAmount) {
        this.totalRefundAmount = totalRefundAmount;
    }

    /**
     * Stores the caller's list reference without copying, so later changes the caller makes show
     * up here.
     */
    public void setServiceImages(List<String> serviceImages) {
        this.serviceImages = serviceImages;
    }

    public void setServiceVideos(List<String> serviceVideos) {
        this.serviceVideos = serviceVideos;
    }

    public void setServiceSkuList(List<ServiceSku> serviceSkuList) {
        this.serviceSkuList = serviceSkuList;
    }

    public void setRefundCount(int refundCount) {
        this.refundCount = refundCount;
    }

    public void setEpayDetailList(List<EpayDetailList> epayDetailList) {
        this.epayDetailList = epayDetailList;
    }

    public void setSupplierInfo(SupplierInfo supplierInfo) {
        this.supplierInfo = supplierInfo;
    }

    public void setSupplyExpress(LogisticInfo supplyExpress) {
        this.supplyExpress = supplyExpress;
    }

    public int getServiceProcess() {
        return serviceProcess;
    }
}
