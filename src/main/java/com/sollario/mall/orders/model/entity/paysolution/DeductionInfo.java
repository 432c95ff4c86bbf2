/*
 * Holds three integer deduction totals with plain accessors; nothing ties the three together or
 * states their units.
 */
package com.sollario.mall.orders.model.entity.paysolution;

import java.io.Serializable;

public class DeductionInfo implements Serializable {

    /**
     * All three fields start at 0, so an object that is built but never filled reports zero for
     * every total.
     */
    private int deductedRecharge;
    private int deductedCount;
    private int deductionValue;

    public int getDeductedCount() {
        return deductedCount;
    }

    public int getDeductedRecharge() {
        return deductedRecharge;
    }

    public int getDeductionValue() {
        return deductionValue;
    }

    public void setDeductedCount(int deductedCount) {
        this.deductedCount = deductedCount;
    }

    public void setDeductedRecharge(int deductedRecharge) {
        this.deductedRecharge = deductedRecharge;
    }

    public void setDeductionValue(int deductionValue) {
        this.deductionValue = deductionValue;
    }
}
