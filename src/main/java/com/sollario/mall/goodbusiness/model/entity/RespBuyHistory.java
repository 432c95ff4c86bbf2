/*
 * Pages buy-history results: a Page descriptor and the BuyHistoryBean items, each stored by
 * reference and null until its setter is called.
 */
package com.sollario.mall.goodbusiness.model.entity;

import com.sollario.mall.base.model.Page;
import java.io.Serializable;
import java.util.List;

public class RespBuyHistory implements Serializable {
    private Page page;
    private List<BuyHistoryBean> list;

    public Page getPage() {
        return page;
    }

    public List<BuyHistoryBean> getList() {
        return list;
    }

    public void setPage(Page page) {
        this.page = page;
    }

    public void setList(List<BuyHistoryBean> list) {
        this.list = list;
    }

}
