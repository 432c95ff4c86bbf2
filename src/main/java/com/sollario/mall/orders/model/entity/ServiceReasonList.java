/*
 * Top-level after-sale reason: a ServiceReasonListBean plus a list of child reasons. The children
 * are typed as the base bean, so nesting stops at two levels.
 */
package com.sollario.mall.orders.model.entity;

import java.util.List;

public class ServiceReasonList extends ServiceReasonListBean {
    /**
     * childReasonList : [{"serviceEnumReasonId":0,"serviceEnumReason":"string","isRequirePhoto":0,"canSelectSendBackType":0}]
     */
    private List<ServiceReasonListBean> childReasonList;

    /**
     * Null when the reason has no sub-reasons in the response, since no empty list is created.
     */
    public List<ServiceReasonListBean> getChildReasonList() {
        return childReasonList;
    }

    public void setChildReasonList(List<ServiceReasonListBean> childReasonList) {
        this.childReasonList = childReasonList;
    }
}
