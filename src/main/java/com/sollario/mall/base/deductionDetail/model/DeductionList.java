/*
 * Serializable bean that groups one sku's deduction lines with the product's name and count. The
 * fields are plain getter and setter pairs with no checks, so deductionListCards is null until
 * set, and a caller must handle that before iterating.
 */
package com.sollario.mall.base.deductionDetail.model;

import java.io.Serializable;
import java.util.List;

/**
 * The deductions of one sku of an order: the product's name and count and its deduction lines.
 */
public class DeductionList implements Serializable {
    private long skuId;
    private String productionName;
    private int productionCount;
    private List<DeductionListItem> deductionListCards;

    public long getSkuId() {
        return skuId;
    }

    public void setSkuId(long skuId) {
        this.skuId = skuId;
    }

    public String getProductionName() {
        return productionName;
    }

    public void setProductionName(String productionName) {
        this.productionName = productionName;
    }

    public int getProductionCount() {
        return productionCount;
    }

    public void setProductionCount(int productionCount) {
        this.productionCount = productionCount;
    }

    /**
     * Returns the stored list itself, so changes made through it show up in this object.
     */
    public List<DeductionListItem> getDeductionListCards() {
        return deductionListCards;
    }

    public void setDeductionListCards(List<DeductionListItem> deductionListCards) {
        this.deductionListCards = deductionListCards;
    }
}
