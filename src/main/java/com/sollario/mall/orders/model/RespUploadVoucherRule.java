/*
 * Serializable response with two int values, an express-fee limit and a rule status; both read 0
 * until set, and neither is validated.
 */
package com.sollario.mall.orders.model;

import java.io.Serializable;

public class RespUploadVoucherRule implements Serializable{
    private int expressFeeLimit;
    private int ruleStatus;

    public int getExpressFeeLimit() {
        return expressFeeLimit;
    }

    public int getRuleStatus() {
        return ruleStatus;
    }

    public void setExpressFeeLimit(int expressFeeLimit) {
        this.expressFeeLimit = expressFeeLimit;
    }

    public void setRuleStatus(int ruleStatus) {
        this.ruleStatus = ruleStatus;
    }
}
