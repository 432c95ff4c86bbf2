/*
 * Serializable bean pairing a list of MyCourse entries with a Page object; both references are
 * kept as set and are null until then.
 */
package com.sollario.mall.orders.model.entity;

import com.sollario.mall.base.model.Page;
import java.io.Serializable;
import java.util.List;

public class RespCourseList implements Serializable {

    private List<MyCourse> list;
    private Page page;

    public List<MyCourse> getList() {
        return list;
    }

    public void setList(List<MyCourse> list) {
        this.list = list;
    }

    public Page getPage() {
        return page;
    }

    public void setPage(Page page) {
        this.page = page;
    }
}
