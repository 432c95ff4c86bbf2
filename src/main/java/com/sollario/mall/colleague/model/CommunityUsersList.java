/*
 * Pairs a Page object with the CommunityUsers rows of that page in a serializable bean. Setters
 * keep the references as given and getters return the same objects, so a null list passes straight
 * through.
 */
package com.sollario.mall.colleague.model;

import com.sollario.mall.base.model.Page;
import com.sollario.mall.colleague.model.Community.CommunityUsers;
import java.io.Serializable;
import java.util.List;

/**
 * A page of the community's members.
 */
public class CommunityUsersList implements Serializable {
    private Page page;
    private List<CommunityUsers> list;

    public Page getPage() {
        return page;
    }

    public void setPage(Page page) {
        this.page = page;
    }

    public List<CommunityUsers> getList() {
        return list;
    }

    public void setList(List<CommunityUsers> list) {
        this.list = list;
    }
}
