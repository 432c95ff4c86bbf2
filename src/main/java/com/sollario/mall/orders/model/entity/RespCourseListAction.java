/*
 * Serializable response wrapping a single list of AttrItem entries behind one getter and setter.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;
import java.util.List;

public class RespCourseListAction implements Serializable {

    public List<AttrItem> getList() {
        return list;
    }

    public void setList(List<AttrItem> list) {
        this.list = list;
    }

    private List<AttrItem> list;

}
