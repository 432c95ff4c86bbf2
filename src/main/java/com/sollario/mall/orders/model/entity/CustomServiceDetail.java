/*
 * Carries one after-sales service record: ids, type and status, flow nodes and their texts, refund
 * amounts and time, the chosen reason, evidence images and videos, refund details, return and
 * resend logistics, and seller info. Every member is a field with a plain getter and setter.
 * Nothing is computed or checked, so any list or object field may be null when it was never set.
 */
package com.sollario.mall.orders.model.entity;

import com.sollario.mall.base.widget.model.Node;
import com.sollario.mall.orders.model.SupplierInfo;

import java.io.Serializable;
import java.util.List;

public class CustomServiceDetail implements Serializable{
    private String serviceId;
    private String orderId;
    private int serviceType;
    private int serviceStatus;//服务状态：0: 申请仅退款， 1: 申请退货退款，2：申请商品补发，3：申请售后-其他
    private List<Node> serviceFlow;//服务流程
    private String nodeText;//流程节点文案
    private String subNodeText;//补充说明
    /**
     * The amount fields are ints, so they hold whole numbers only and read as 0 when never set.
     */
    private int totalAmount;//应退总金额
    private int expressAmount;//应退快递费用
    private int totalRefundAmount;//已退总金额
    /**
     * refundTime, createTime and countDownTime are longs that read as 0 when never set.
     */
    private long refundTime;//退款时间
    private String reason;//售后原因
    private String serviceEnumReason;//售后原因枚举
    private long createTime;//申请售后时间
    private List<String> serviceImages;//售后凭证照片
    private List<String> serviceVideos;//售后凭证视频
    private List<EpayDetailList> epayDetailList;//退款明细
    /**
     * returnExpress and supplyExpress share the inner Logistic type, so building one by hand needs
     * an enclosing instance, e.g. detail.new Logistic().
     */
    private Logistic returnExpress;//退货物流
    private Logistic supplyExpress;//补发物流
    /**
     * compenFlag, canCancelAfterSale and isDisplayTime default to 0, which their own comments read
     * as no, cannot cancel or closed, whenever the value is never set.
     */
    private int compenFlag;//是否允许赔付:0否，1是
    private int canCancelAfterSale;//是否可以取消 0: 不可以  1: 可以
    private long countDownTime;//卖家倒计时
    private SupplierInfo supplierInfo;//卖家信息
    private int isContact;//是否可以联系卖家，当前状态下是否可用
    /**
     * A closeType that was never set stays 0, which matches neither listed close type 1 nor 2.
     */
    private int closeType;//关闭类型：1：订单角度的关闭，2：售后角度的关闭
    private String closeReason;//关闭原因
    private int externalPayAmount; // 返回三方支付金额

    /**
     * serviceSkuList is separate from the serviceImages and serviceVideos lists; none of the three
     * is filled in or emptied here, so each stays null until set.
     */
    private List<ServiceSku> serviceSkuList;//售后商品列表
    private int isDisplayTime;//退回到买家前端的商品倒计时标识 1打开 0关闭



    public int getCompenFlag() {
        return compenFlag;
    }

    public void setCompenFlag(int compenFlag) {
        this.compenFlag = compenFlag;
    }

    public int getCanCancelAfterSale() {
        return canCancelAfterSale;
    }

    public void setCanCancelAfterSale(int canCancelAfterSale) {
        this.canCancelAfterSale = canCancelAfterSale;
    }

    public List<String> getServiceVideos() {
        return serviceVideos;
    }

    public void setServiceVideos(List<String> serviceVideos) {
        this.serviceVideos = serviceVideos;
    }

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

    public int getServiceType() {
        return serviceType;
    }

    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }

    public int getServiceStatus() {
        return serviceStatus;
    }

    public void setServiceStatus(int serviceStatus) {
        this.serviceStatus = serviceStatus;
    }

    /**
     * Like the other list getters here, this returns the stored list itself rather than a copy, so
     * changes made by the caller show up in this record.
     */
    public List<Node> getServiceFlow() {
        return serviceFlow;
    }

    public void setServiceFlow(List<Node> serviceFlow) {
        this.serviceFlow = serviceFlow;
    }

    public int getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(int totalAmount) {
        this.totalAmount = totalAmount;
    }

    public int getExternalPayAmount() {
        return externalPayAmount;
    }

    public void setExternalPayAmount(int externalPayAmount) {
        this.externalPayAmount = externalPayAmount;
    }

    public int getTotalRefundAmount() {
        return totalRefundAmount;
    }

    public void setTotalRefundAmount(int totalRefundAmount) {
        this.totalRefundAmount = totalRefundAmount;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getServiceEnumReason() {
        return serviceEnumReason;
    }

    public void setServiceEnumReason(String serviceEnumReason) {
        this.serviceEnumReason = serviceEnumReason;
    }

    public long getRefundTime() {
        return refundTime;
    }

    public void setRefundTime(long refundTime) {
        this.refundTime = refundTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public List<ServiceSku> getServiceSkuList() {
        return serviceSkuList;
    }

    public void setServiceSkuList(List<ServiceSku> serviceSkuList) {
        this.serviceSkuList = serviceSkuList;
    }

    public List<String> getServiceImages() {
        return serviceImages;
    }

    public void setServiceImages(List<String> serviceImages) {
        this.serviceImages = serviceImages;
    }

    public List<EpayDetailList> getEpayDetailList() {
        return epayDetailList;
    }

    public void setEpayDetailList(List<EpayDetailList> epayDetailList) {
        this.epayDetailList = epayDetailList;
    }

    public Logistic getReturnExpress() {
        return returnExpress;
    }

    public void setReturnExpress(Logistic returnExpress) {
        this.returnExpress = returnExpress;
    }

    public Logistic getSupplyExpress() {
        return supplyExpress;
    }

    public void setSupplyExpress(Logistic supplyExpress) {
        this.supplyExpress = supplyExpress;
    }

    public String getNodeText() {
        return nodeText;
    }

    public void setNodeText(String nodeText) {
        this.nodeText = nodeText;
    }

    public String getSubNodeText() {
        return subNodeText;
    }

    public void setSubNodeText(String subNodeText) {
        this.subNodeText = subNodeText;
    }

    public long getCountDownTime() {
        return countDownTime;
    }

    public void setCountDownTime(long countDownTime) {
        this.countDownTime = countDownTime;
    }

    public SupplierInfo getSupplierInfo() {
        return supplierInfo;
    }

    public void setSupplierInfo(SupplierInfo supplierInfo) {
        this.supplierInfo = supplierInfo;
    }

    public int getIsContact() {
        return isContact;
    }

    public void setIsContact(int isContact) {
        this.isContact = isContact;
    }

    public int getExpressAmount() {
        return expressAmount;
    }

    public void setExpressAmount(int expressAmount) {
        this.expressAmount = expressAmount;
    }

    public int getIsDisplayTime() {
        return isDisplayTime;
    }

    public void setIsDisplayTime(int isDisplayTime) {
        this.isDisplayTime = isDisplayTime;
    }

    public int getCloseType() {
        return closeType;
    }

    public void setCloseType(int closeType) {
        this.closeType = closeType;
    }

    public String getCloseReason() {
        return closeReason;
    }

    public void setCloseReason(String closeReason) {
        this.closeReason = closeReason;
    }

    /**
     * Non-static inner class: each Logistic holds a reference to its enclosing
     * CustomServiceDetail. Because that outer class is Serializable, serializing a Logistic on its
     * own also writes out the whole enclosing record.
     */
    public class Logistic implements Serializable{
        /**
         * A logisticsStatus that was never set stays 0, which is outside the listed values 1 to 4.
         */
        private int logisticsStatus;//快递状态：1-已取消，2-未创建，3-已创建，4-轨迹更新
        private String logisticsId;//物流单号
        /**
         * The company is kept both as a numeric id and as a display name; nothing in this class
         * keeps the two in step.
         */
        private int logisticsCompanyId;//物流公司id
        private String logisticsCompany;//物流公司名字
        private Trace latestTrace;//物流状态

        public int getLogisticsStatus() {
            return logisticsStatus;
        }

        public void setLogisticsStatus(int logisticsStatus) {
            this.logisticsStatus = logisticsStatus;
        }

        public String getLogisticsId() {
            return logisticsId;
        }

        public void setLogisticsId(String logisticsId) {
            this.logisticsId = logisticsId;
        }

        public int getLogisticsCompanyId() {
            return logisticsCompanyId;
        }

        public void setLogisticsCompanyId(int logisticsCompanyId) {
            this.logisticsCompanyId = logisticsCompanyId;
        }

        public String getLogisticsCompany() {
            return logisticsCompany;
        }

        public void setLogisticsCompany(String logisticsCompany) {
            this.logisticsCompany = logisticsCompany;
        }

        public Trace getLatestTrace() {
            return latestTrace;
        }

        public void setLatestTrace(Trace latestTrace) {
            this.latestTrace = latestTrace;
        }
    }


}
