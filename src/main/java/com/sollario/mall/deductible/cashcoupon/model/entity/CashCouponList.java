/*
 * Holds one list of CashCoupon entries; setList keeps the caller's list itself, not a copy, so
 * later changes to that list show through getList.
 */
package com.sollario.mall.deductible.cashcoupon.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A page of cash coupons.
 */
public class CashCouponList implements Serializable {
    private List<CashCoupon> list;

    public List<CashCoupon> getList() {
        return list;
    }

    public void setList(List<CashCoupon> list) {
        this.list = list;
    }
}
