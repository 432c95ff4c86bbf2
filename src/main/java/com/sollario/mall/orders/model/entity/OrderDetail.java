/*
 * Extends Orders with the data a detail view of one order needs. This covers payment, delivery and
 * receipt times, contact and supplier text, delivery and package data, invoice, installment,
 * after-sale, third-party, refund, gift and combination-SKU sections. Getters return the stored
 * reference, and setters replace it with no validation or copying, so lists and nested objects are
 * shared with whoever set them. Four nested static classes hold sub-sections, and ExpectDelivery
 * is also reused by OrderSimpleInfo. Because these types are Serializable, every object placed in
 * a field must also be serializable for the whole order to serialize.
 */
package com.sollario.mall.orders.model.entity;

import com.sollario.mall.base.commonAction.ActionEntity;
import com.sollario.mall.orders.model.GiftOrderInfo;
import com.sollario.mall.orders.model.OrderDelivery;
import java.io.Serializable;
import java.util.List;

public class OrderDetail extends Orders implements Serializable {

    /**
     * Held as an int with no fractional part. The class does not convert or format it.
     */
    private int nonCashAmount;
    private String payTypeName;
    /**
     * payType holds the code and payTypeName the text. They are set separately, and this class
     * does not keep them in step.
     */
    private int payType;
    /**
     * The four timestamps are raw longs, and an unset one reads as 0. No ordering between pay,
     * delivery, receipt and end-receipt is enforced here.
     */
    private long payTime;
    private long deliveryTime;
    private long receiptTime;
    private long endReceiptTime;
    private String mobile;
    private String remark;
    private String supplierName;
    /**
     * delivery and deliveryExtInfo are separate fields of different types, so setting one does not
     * update the other.
     */
    private OrderDelivery delivery;
    private List<DeliveryObject> deliveryExtInfo;
    private ExpectDelivery expectDelivery;
    /**
     * These status and "can" fields are int flags rather than booleans. Any int is accepted, and
     * unset ones read as 0.
     */
    private int addressModifyStatus;
    private int canModifyAddress;
    private int canInvoice;
    /**
     * invoiceInfo stays null until set, whatever canInvoice holds, because the code does not link
     * the two.
     */
    private Invoice invoiceInfo;
    private Installment installment;
    /**
     * isChannelsOrder and orderModel are int codes, and this class does not restrict their values.
     */
    private int isChannelsOrder;
    private int orderModel;
    /**
     * Each PackageInfo in this list carries its own order id, express id and trace list.
     */
    private List<PackageInfo> packageList;
    private List<SkuService> skuServiceList;
    private OrderServiceInfo orderServiceInfo;
    private ActionEntity orderAction;
    private ThirdOrderInfo thirdOrder;
    private List<EpayDetailList> epayDetailList;
    /**
     * refundInfo and giftInfo are optional sections and stay null until set.
     */
    private RefundInfo refundInfo;
    private GiftOrderInfo giftInfo;
    /**
     * This list, like the other list fields, stays null until set. None of them is replaced with
     * an empty list.
     */
    private List<CombinationSkuOrder> skuOrderList;

    public int getNonCashAmount() {
        return nonCashAmount;
    }

    public void setNonCashAmount(int nonCashAmount) {
        this.nonCashAmount = nonCashAmount;
    }

    public String getPayTypeName() {
        return payTypeName;
    }

    public void setPayTypeName(String payTypeName) {
        this.payTypeName = payTypeName;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public long getPayTime() {
        return payTime;
    }

    public void setPayTime(long payTime) {
        this.payTime = payTime;
    }

    public long getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(long deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public long getReceiptTime() {
        return receiptTime;
    }

    public void setReceiptTime(long receiptTime) {
        this.receiptTime = receiptTime;
    }

    public long getEndReceiptTime() {
        return endReceiptTime;
    }

    public void setEndReceiptTime(long endReceiptTime) {
        this.endReceiptTime = endReceiptTime;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

    public OrderDelivery getDelivery() {
        return delivery;
    }

    public void setDelivery(OrderDelivery delivery) {
        this.delivery = delivery;
    }

    public List<DeliveryObject> getDeliveryExtInfo() {
        return deliveryExtInfo;
    }

    public void setDeliveryExtInfo(List<DeliveryObject> deliveryExtInfo) {
        this.deliveryExtInfo = deliveryExtInfo;
    }

    public ExpectDelivery getExpectDelivery() {
        return expectDelivery;
    }

    public void setExpectDelivery(ExpectDelivery expectDelivery) {
        this.expectDelivery = expectDelivery;
    }

    public int getAddressModifyStatus() {
        return addressModifyStatus;
    }

    public void setAddressModifyStatus(int addressModifyStatus) {
        this.addressModifyStatus = addressModifyStatus;
    }

    public int getCanModifyAddress() {
        return canModifyAddress;
    }

    public void setCanModifyAddress(int canModifyAddress) {
        this.canModifyAddress = canModifyAddress;
    }

    public int getCanInvoice() {
        return canInvoice;
    }

    public void setCanInvoice(int canInvoice) {
        this.canInvoice = canInvoice;
    }

    public Invoice getInvoiceInfo() {
        return invoiceInfo;
    }

    public void setInvoiceInfo(Invoice invoiceInfo) {
        this.invoiceInfo = invoiceInfo;
    }

    public Installment getInstallment() {
        return installment;
    }

    public void setInstallment(Installment installment) {
        this.installment = installment;
    }

    public int getIsChannelsOrder() {
        return isChannelsOrder;
    }

    public void setIsChannelsOrder(int isChannelsOrder) {
        this.isChannelsOrder = isChannelsOrder;
    }

    public int getOrderModel() {
        return orderModel;
    }

    public void setOrderModel(int orderModel) {
        this.orderModel = orderModel;
    }

    public List<PackageInfo> getPackageList() {
        return packageList;
    }

    public void setPackageList(List<PackageInfo> packageList) {
        this.packageList = packageList;
    }

    public List<SkuService> getSkuServiceList() {
        return skuServiceList;
    }

    public void setSkuServiceList(List<SkuService> skuServiceList) {
        this.skuServiceList = skuServiceList;
    }

    public OrderServiceInfo getOrderServiceInfo() {
        return orderServiceInfo;
    }

    public void setOrderServiceInfo(OrderServiceInfo orderServiceInfo) {
        this.orderServiceInfo = orderServiceInfo;
    }

    public ActionEntity getOrderAction() {
        return orderAction;
    }

    public void setOrderAction(ActionEntity orderAction) {
        this.orderAction = orderAction;
    }

    public ThirdOrderInfo getThirdOrder() {
        return thirdOrder;
    }

    public void setThirdOrder(ThirdOrderInfo thirdOrder) {
        this.thirdOrder = thirdOrder;
    }

    public List<EpayDetailList> getEpayDetailList() {
        return epayDetailList;
    }

    public void setEpayDetailList(List<EpayDetailList> epayDetailList) {
        this.epayDetailList = epayDetailList;
    }

    public RefundInfo getRefundInfo() {
        return refundInfo;
    }

    public void setRefundInfo(RefundInfo refundInfo) {
        this.refundInfo = refundInfo;
    }

    public GiftOrderInfo getGiftInfo() {
        return giftInfo;
    }

    public void setGiftInfo(GiftOrderInfo giftInfo) {
        this.giftInfo = giftInfo;
    }

    public List<CombinationSkuOrder> getSkuOrderList() {
        return skuOrderList;
    }

    public void setSkuOrderList(List<CombinationSkuOrder> skuOrderList) {
        this.skuOrderList = skuOrderList;
    }

    /**
     * Holds a minimum and a maximum time as ints. Nothing checks that minTime is not above
     * maxTime.
     */
    public static class ExpectDelivery implements Serializable {

        private int minTime;
        private int maxTime;

        public int getMinTime() {
            return minTime;
        }

        public void setMinTime(int minTime) {
            this.minTime = minTime;
        }

        public int getMaxTime() {
            return maxTime;
        }

        public void setMaxTime(int maxTime) {
            this.maxTime = maxTime;
        }
    }

    /**
     * Holds an amount, a fee and a period count as ints. Nothing here derives one value from
     * another; for example, no per-period value is computed. A caller that divides by periods must
     * handle 0, which is its value when unset.
     */
    public static class Installment implements Serializable {

        private int amount;
        private int fee;
        private int periods;

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public int getFee() {
            return fee;
        }

        public void setFee(int fee) {
            this.fee = fee;
        }

        public int getPeriods() {
            return periods;
        }

        public void setPeriods(int periods) {
            this.periods = periods;
        }
    }

    /**
     * After-sale section made of an int flag and a ServiceInfo reference, each set independently.
     */
    public static class OrderServiceInfo implements Serializable {

        private int canAfterSale;
        private ServiceInfo serviceInfo;

        public int getCanAfterSale() {
            return canAfterSale;
        }

        public void setCanAfterSale(int canAfterSale) {
            this.canAfterSale = canAfterSale;
        }

        public ServiceInfo getServiceInfo() {
            return serviceInfo;
        }

        public void setServiceInfo(ServiceInfo serviceInfo) {
            this.serviceInfo = serviceInfo;
        }
    }

    /**
     * Identifies the order in another system by an id string and an int type code.
     */
    public static class ThirdOrderInfo implements Serializable {

        private String thirdOrderId;
        private int thirdOrderType;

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
}
