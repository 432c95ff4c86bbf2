/*
 * Serializable bean holding ServiceItem entries and an int total that is stored on its own rather
 * than computed from the list.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;
import java.util.List;

public class ServiceList implements Serializable {

    private List<ServiceItem> list;
    private int total;

    public List<ServiceItem> getList() {
        return list;
    }

    public void setList(List<ServiceItem> list) {
        this.list = list;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
