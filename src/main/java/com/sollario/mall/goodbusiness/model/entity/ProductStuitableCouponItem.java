/*
 * Describes one coupon: a code, display text and hint, an int status, a discount given both as an
 * int amount and a string rate, and a nested range. All values are stored as given; no method
 * computes a discount from them.
 */
package com.sollario.mall.goodbusiness.model.entity;

import java.io.Serializable;

public class ProductStuitableCouponItem implements Serializable {
    private String code;
    private String text;
    private String hint;
    private int status;
    /**
     * Nothing in this class ties discountAmount or discountRate to discountType, so code reading
     * them must pick the relevant one itself.
     */
    private int discountType;
    private int discountAmount;
    /**
     * The rate is a String and has to be parsed before any arithmetic.
     */
    private String discountRate;
    private DiscountRange discountRange;

    public String getCode() {
        return code;
    }

    public String getText() {
        return text;
    }

    public String getHint() {
        return hint;
    }

    public int getStatus() {
        return status;
    }

    public int getDiscountType() {
        return discountType;
    }

    public int getDiscountAmount() {
        return discountAmount;
    }

    public String getDiscountRate() {
        return discountRate;
    }

    public DiscountRange getDiscountRange() {
        return discountRange;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setDiscountType(int discountType) {
        this.discountType = discountType;
    }

    public void setDiscountAmount(int discountAmount) {
        this.discountAmount = discountAmount;
    }

    public void setDiscountRate(String discountRate) {
        this.discountRate = discountRate;
    }

    public void setDiscountRange(DiscountRange discountRange) {
        this.discountRange = discountRange;
    }

    /**
     * DiscountRange holds two int bounds with no check that begin is at most end; both read 0 when
     * unset.
     */
    public static class DiscountRange implements Serializable {
        private int begin;
        private int end;

        public int getBegin() {
            return begin;
        }

        public int getEnd() {
            return end;
        }

        public void setBegin(int begin) {
            this.begin = begin;
        }

        public void setEnd(int end) {
            this.end = end;
        }

    }

}
