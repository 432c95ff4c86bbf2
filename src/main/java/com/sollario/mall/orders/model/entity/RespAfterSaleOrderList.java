/*
 * Serializable list result holding AfterSaleOrder entries plus an int total, which is set
 * separately and not derived from the list's size.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;
import java.util.List;

public class RespAfterSaleOrderList implements Serializable {

    private List<AfterSaleOrder> list;
    private int total;

    public List<AfterSaleOrder> getList() {
        return list;
    }

    public void setList(List<AfterSaleOrder> list) {
        this.list = list;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
