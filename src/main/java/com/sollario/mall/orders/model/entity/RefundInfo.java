/*
 * Holds a paid amount, a total refund and a list of RefundList rows, each giving a payment type,
 * an amount and a count. RefundList is a non-static inner class, so each row must be created from
 * an enclosing RefundInfo (info.new RefundList()).
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;
import java.util.List;

public class RefundInfo implements Serializable {
    private int externalPayAmount;
    private int totalRefundAmount;
    /**
     * Null until setList; it is returned without a copy.
     */
    private List<RefundList> list;

    public int getExternalPayAmount() {
        return externalPayAmount;
    }

    public List<RefundList> getList() {
        return list;
    }

    public int getTotalRefundAmount() {
        return totalRefundAmount;
    }

    public void setExternalPayAmount(int externalPayAmount) {
        this.externalPayAmount = externalPayAmount;
    }

    public void setList(List<RefundList> list) {
        this.list = list;
    }

    public void setTotalRefundAmount(int totalRefundAmount) {
        this.totalRefundAmount = totalRefundAmount;
    }

    /**
     * epayType : 1
     * epayAmount : 8803
     * epayCount : 8
     */
    public class RefundList implements Serializable {
        /**
         * Type code; the sample gives 1, and nothing here limits its values.
         */
        private int epayType;
        private int epayAmount;
        /**
         * Count kept beside the amount; the sample shows 8 with epayAmount 8803.
         */
        private int epayCount;

        public int getEpayAmount() {
            return epayAmount;
        }

        public int getEpayCount() {
            return epayCount;
        }

        public int getEpayType() {
            return epayType;
        }

        public void setEpayAmount(int epayAmount) {
            this.epayAmount = epayAmount;
        }

        public void setEpayCount(int epayCount) {
            this.epayCount = epayCount;
        }

        public void setEpayType(int epayType) {
            this.epayType = epayType;
        }
    }
}
