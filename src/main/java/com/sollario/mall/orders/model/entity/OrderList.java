/*
 * One page of orders: a list of the top-level Orders type plus its Page. Both are stored by
 * reference and are null until set.
 */
package com.sollario.mall.orders.model.entity;

import com.sollario.mall.base.model.Page;
import java.io.Serializable;
import java.util.List;

public class OrderList implements Serializable {

    private List<Orders> list;
    private Page page;

    public List<Orders> getList() {
        return list;
    }

    public void setList(List<Orders> list) {
        this.list = list;
    }

    public Page getPage() {
        return page;
    }

    public void setPage(Page page) {
        this.page = page;
    }
}
