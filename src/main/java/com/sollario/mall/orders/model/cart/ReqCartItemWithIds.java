/*
 * Serializable request body holding one list of ReqCartItemWithIdsList entries; the list is null
 * until set and is stored without copying.
 */
package com.sollario.mall.orders.model.cart;

import java.io.Serializable;
import java.util.List;

public class ReqCartItemWithIds implements Serializable {
    private List<ReqCartItemWithIdsList> skuList;

    public List<ReqCartItemWithIdsList> getSkuList() {
        return skuList;
    }

    public void setSkuList(List<ReqCartItemWithIdsList> skuList) {
        this.skuList = skuList;
    }
}
