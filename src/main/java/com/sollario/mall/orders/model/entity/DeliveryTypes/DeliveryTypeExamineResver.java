/*
 * Carries a store id, a yyyy-MM-dd date string and a list of integer ids as one DeliveryTypes
 * subtype. Its fields are only set and read through plain accessors, with no checks on the date
 * format or the list content.
 */
package com.sollario.mall.orders.model.entity.DeliveryTypes;

import java.util.List;

/**
 * Description : 一次摇号两次派签需要信息
 */

public class DeliveryTypeExamineResver extends DeliveryTypes {

    /**
     * 预约门店id
     */
    private String agencyId;
    /**
     * 预约日期，yyyy-MM-dd
     */
    private String bookDate;
    /**
     * 摇号信息
     */
    private List<Integer> examinerIds;

    public String getAgencyId() {
        return agencyId;
    }

    public String getBookDate() {
        return bookDate;
    }

    public List<Integer> getExaminerIds() {
        return examinerIds;
    }

    public void setAgencyId(String agencyId) {
        this.agencyId = agencyId;
    }

    public void setBookDate(String bookDate) {
        this.bookDate = bookDate;
    }

    /**
     * Keeps the caller's list reference itself, so later edits to that list show up through
     * getExaminerIds.
     */
    public void setExaminerIds(List<Integer> examinerIds) {
        this.examinerIds = examinerIds;
    }
}
