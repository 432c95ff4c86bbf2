/*
 * Pairs a Page with the CommunityRecommend items of that page in a serializable bean. Both
 * references are stored and returned unchanged, so either may be null if never set.
 */
package com.sollario.mall.colleague.model;

import com.sollario.mall.base.model.Page;
import java.io.Serializable;
import java.util.List;

/**
 * A page of recommended colleague group buys.
 */
public class CommunityRecommendList implements Serializable {
    private Page page;
    private List<CommunityRecommend> list;

    public Page getPage() {
        return page;
    }

    public void setPage(Page page) {
        this.page = page;
    }

    public List<CommunityRecommend> getList() {
        return list;
    }

    public void setList(List<CommunityRecommend> list) {
        this.list = list;
    }
}
