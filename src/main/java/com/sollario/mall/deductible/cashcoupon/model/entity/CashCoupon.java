/*
 * Holds one cash coupon in a serializable bean. It carries an id string used to select and
 * validate the coupon, a title, integer discount and threshold amounts, a long end time, a remark,
 * an optional Label, and an action type and data pair.
 */
package com.sollario.mall.deductible.cashcoupon.model.entity;

import java.io.Serializable;

/**
 * A cash coupon: amount off (fen) above a limit, valid until endTime (seconds); the action opens where it can be used.
 */
public class CashCoupon implements Serializable {
    /**
     * This is the id AvailableCouponActivity compares against the provider's epay id and encrypts
     * for validation.
     */
    private String couponsCodeId;
    private String title;
    /**
     * discountAmount and limitAmount share the same unit. For example, 1000 off above 5000 reads
     * as 10.00 off an order of at least 50.00 in yuan.
     */
    private int discountAmount;
    private int limitAmount;
    /**
     * endTime is in seconds, so multiply it by 1000 before passing it to millisecond APIs such as
     * java.util.Date.
     */
    private long endTime;
    private String remark;
    /**
     * label stays null when the coupon has no tag, so check getLabel() for null before calling
     * getText().
     */
    private Label label;
    private String actionType;
    private String actionData;

    public String getCouponsCodeId() {
        return couponsCodeId;
    }

    public void setCouponsCodeId(String couponsCodeId) {
        this.couponsCodeId = couponsCodeId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(int discountAmount) {
        this.discountAmount = discountAmount;
    }

    public int getLimitAmount() {
        return limitAmount;
    }

    public void setLimitAmount(int limitAmount) {
        this.limitAmount = limitAmount;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Label getLabel() {
        return label;
    }

    public void setLabel(Label label) {
        this.label = label;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getActionData() {
        return actionData;
    }

    public void setActionData(String actionData) {
        this.actionData = actionData;
    }

    /**
     * The tag shown on the coupon, e.g. "新人专享".
     */
    public static class Label implements Serializable {
        /**
         * The tag's only field, stored as given and null when unset.
         */
        private String text;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
