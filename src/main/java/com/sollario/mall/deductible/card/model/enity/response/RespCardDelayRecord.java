/*
 * Holds one page of card delay records: a PageBean with a list of CardDelayRecord entries, shaped
 * like RespCardConsume and null until set.
 */
package com.sollario.mall.deductible.card.model.enity.response;

import com.sollario.mall.deductible.redpack.model.PageBean;

import java.io.Serializable;
import java.util.List;

public class RespCardDelayRecord implements Serializable{
    private PageBean page;
    private List<CardDelayRecord> list;

    public List<CardDelayRecord> getList() {
        return list;
    }

    public PageBean getPage() {
        return page;
    }

    public void setList(List<CardDelayRecord> list) {
        this.list = list;
    }

    public void setPage(PageBean page) {
        this.page = page;
    }

    /**
     * Prints page and list through their own toString methods; if either is null, it prints as
     * null.
     */
    @Override
    public String toString() {
        return "RespCardConsume{" +
                "page=" + page +
                ", billList=" + list +
                '}';
    }
}
