/*
 * Lists refund options, each a rate and an amount, with a total refund amount beside them; the
 * list is null until set.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;
import java.util.List;

public class RefundOptions implements Serializable {

    private List<Options> refundOptions;
    private int totalRefundAmount;

    public List<Options> getRefundOptions() {
        return refundOptions;
    }

    public int getTotalRefundAmount() {
        return totalRefundAmount;
    }

    public void setRefundOptions(List<Options> refundOptions) {
        this.refundOptions = refundOptions;
    }

    public void setTotalRefundAmount(int totalRefundAmount) {
        this.totalRefundAmount = totalRefundAmount;
    }

    /**
     * Non-static inner class, so an Options needs an existing RefundOptions to be created
     * (options.new Options()).
     */
    public class Options implements Serializable{
        /**
         * Int with no stated unit or range; 0 by default.
         */
        private int refundRate;
        private int refundAmount;

        public int getRefundAmount() {
            return refundAmount;
        }

        public int getRefundRate() {
            return refundRate;
        }

        public void setRefundAmount(int refundAmount) {
            this.refundAmount = refundAmount;
        }

        public void setRefundRate(int refundRate) {
            this.refundRate = refundRate;
        }
    }
}
