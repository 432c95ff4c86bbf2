/*
 * Groups the coupons listed for a product with a list of text labels; both lists are stored by
 * reference and start as null.
 */
package com.sollario.mall.goodbusiness.model.entity;

import java.io.Serializable;
import java.util.List;

public class ProductStuitableCoupon implements Serializable {
    private List<ProductStuitableCouponItem> coupons;
    private List<Label> labels;

    public List<ProductStuitableCouponItem> getCoupons() {
        return coupons;
    }

    public List<Label> getLabels() {
        return labels;
    }

    public void setCoupons(List<ProductStuitableCouponItem> coupons) {
        this.coupons = coupons;
    }

    public void setLabels(List<Label> labels) {
        this.labels = labels;
    }

    /**
     * Label is a static nested bean holding one text string, so it can be created without an
     * enclosing ProductStuitableCoupon.
     */
    public static class Label implements Serializable {
        private String text;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

    }

}
