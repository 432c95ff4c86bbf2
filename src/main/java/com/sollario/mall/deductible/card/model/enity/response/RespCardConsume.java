/*
 * Holds one page of card consumption records: a PageBean with paging data and a list of
 * CardConsumeItem entries, both null until set.
 */
package com.sollario.mall.deductible.card.model.enity.response;

import com.sollario.mall.deductible.redpack.model.PageBean;

import java.io.Serializable;
import java.util.List;

public class RespCardConsume implements Serializable {
    private PageBean page;
    private List<CardConsumeItem> billList;

    public List<CardConsumeItem> getBillList() {
        return billList;
    }

    public PageBean getPage() {
        return page;
    }

    public void setBillList(List<CardConsumeItem> billList) {
        this.billList = billList;
    }

    public void setPage(PageBean page) {
        this.page = page;
    }

    /**
     * Concatenates page and billList, so the text depends on their own toString; a null page or
     * list prints as null.
     */
    @Override
    public String toString() {
        return "RespCardConsume{" +
                "page=" + page +
                ", billList=" + billList +
                '}';
    }
}
