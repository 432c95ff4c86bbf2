/*
 * Serializable response listing which payment means an order may use, as five int flags sharing
 * one convention.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;

public class RespPayLimit implements Serializable {

    public int getIsBalancePay() {
        return isBalancePay;
    }

    public int getIsCardPay() {
        return isCardPay;
    }

    public int getIsCouponPay() {
        return isCouponPay;
    }

    public int getIsDiscountPay() {
        return isDiscountPay;
    }

    public int getIsLuckyMoneyPay() {
        return isLuckyMoneyPay;
    }

    public void setIsBalancePay(int isBalancePay) {
        this.isBalancePay = isBalancePay;
    }

    public void setIsCardPay(int isCardPay) {
        this.isCardPay = isCardPay;
    }

    public void setIsCouponPay(int isCouponPay) {
        this.isCouponPay = isCouponPay;
    }

    public void setIsDiscountPay(int isDiscountPay) {
        this.isDiscountPay = isDiscountPay;
    }

    public void setIsLuckyMoneyPay(int isLuckyMoneyPay) {
        this.isLuckyMoneyPay = isLuckyMoneyPay;
    }

    /**
     * 0:可以支持;1:不支持
     */
    private int isBalancePay;
    /**
     * Follows the convention in the comment above isBalancePay: 0 allowed, 1 not allowed.
     */
    private int isCardPay;
    private int isCouponPay;
    private int isDiscountPay;
    private int isLuckyMoneyPay;

    /**
     * Compare each flag against this; a flag never set stays 0 and so reads as allowed.
     */
    public static final int Type_NoSupport = 1;
}
