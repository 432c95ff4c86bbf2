/*
 * A serializable per-SKU deduction record. DeductibleManager sums deductedCount across a list to
 * get a card's select count, and turns each record into a ProviderCardSku built from skuId,
 * deductionValue and deductedCount.
 */
package com.sollario.mall.orders.model.entity.paysolution;

import java.io.Serializable;

public class DeductionPayList implements Serializable {

    private int skuId;
    /**
     * deductedCount is read in two places: the summed select count and each ProviderCardSku.
     */
    private int deductedCount;
    private int deductedRecharge;
    private int deductionValue;

    public int getSkuId() {
        return skuId;
    }

    public void setSkuId(int skuId) {
        this.skuId = skuId;
    }

    public int getDeductedCount() {
        return deductedCount;
    }

    public void setDeductedCount(int deductedCount) {
        this.deductedCount = deductedCount;
    }

    public int getDeductedRecharge() {
        return deductedRecharge;
    }

    public void setDeductedRecharge(int deductedRecharge) {
        this.deductedRecharge = deductedRecharge;
    }

    public int getDeductionValue() {
        return deductionValue;
    }

    public void setDeductionValue(int deductionValue) {
        this.deductionValue = deductionValue;
    }
}
