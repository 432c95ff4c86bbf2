/*
 * Serializable bean carrying a list of boxed Integer SKU ids; it is built either empty or directly
 * around a given list.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;
import java.util.List;

public class ReqCartDelete implements Serializable {

    private List<Integer> skuIds;

    public List<Integer> getSkuIds() {
        return skuIds;
    }

    public void setSkuIds(List<Integer> skuIds) {
        this.skuIds = skuIds;
    }

    public ReqCartDelete() {
    }

    /**
     * Keeps the given list reference as is; a null argument leaves skuIds null.
     */
    public ReqCartDelete(List<Integer> skuIds) {
        this.skuIds = skuIds;
    }
}
