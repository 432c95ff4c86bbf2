/*
 * Serializable bundle of per-SKU extra data: three int flags for invoicing, refund and returns,
 * express pricing, a list of extra entries, group tags and a flag for SKUs that need no delivery
 * address. Each field is independent, with plain accessors and no checks.
 */
package com.sollario.mall.orders.model.entity;

import com.sollario.mall.orders.model.SkuExtendInfoGroup;
import com.sollario.mall.orders.model.entity.paysolution.ExpressOrder;

import java.io.Serializable;
import java.util.List;

public class SkuExtendInfo implements Serializable {

    /**
     * Int flag that reads as 0 when the response leaves it out.
     */
    private int canInvoice;
    /**
     * Named in the negative, so an unset value of 0 sits on the opposite side from canInvoice's 0.
     */
    private int cannotRefund;
    /**
     * Same negative naming as cannotRefund; the two are separate fields and nothing here makes one
     * follow the other.
     */
    private int cannotReturnGood;
    /**
     * expressPrice : 0.2
     * standPrice : 7
     * freePrice : 50
     */

    private ExpressOrder expressSku;
    /**
     * Generic name; the element type SkuExtendList is what tells these entries apart from
     * groupTags.
     */
    private List<SkuExtendList> list;
    /**
     * Tags use SkuExtendInfoGroup from the parent model package, not this entity package.
     */
    private List<SkuExtendInfoGroup> groupTags;
    /**
     * Int flag, so an unset value is 0.
     */
    private int notNeedDeliveryAddress;//不需要收货地址

    public int getCanInvoice() {
        return canInvoice;
    }

    public int getCannotRefund() {
        return cannotRefund;
    }

    public int getCannotReturnGood() {
        return cannotReturnGood;
    }

    public ExpressOrder getExpressSku() {
        return expressSku;
    }

    public List<SkuExtendList> getList() {
        return list;
    }

    public List<SkuExtendInfoGroup> getGroupTags() {
        return groupTags;
    }

    public int getNotNeedDeliveryAddress() {
        return notNeedDeliveryAddress;
    }

    public void setCanInvoice(int canInvoice) {
        this.canInvoice = canInvoice;
    }

    public void setCannotRefund(int cannotRefund) {
        this.cannotRefund = cannotRefund;
    }

    public void setCannotReturnGood(int cannotReturnGood) {
        this.cannotReturnGood = cannotReturnGood;
    }

    public void setExpressSku(ExpressOrder expressSku) {
        this.expressSku = expressSku;
    }

    public void setList(List<SkuExtendList> list) {
        this.list = list;
    }

    public void setGroupTags(List<SkuExtendInfoGroup> groupTags) {
        this.groupTags = groupTags;
    }

    public void setNotNeedDeliveryAddress(int notNeedDeliveryAddress) {
        this.notNeedDeliveryAddress = notNeedDeliveryAddress;
    }
}
