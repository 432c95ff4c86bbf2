/*
 * Wraps a list of CommunityInfo entries in a serializable bean. The list is stored and returned as
 * given, so it may be null and callers share the same instance.
 */
package com.sollario.mall.colleague.model;

import com.sollario.mall.colleague.model.Community.CommunityInfo;
import java.io.Serializable;
import java.util.List;

/**
 * The company communities the user can choose from.
 */
public class CommunityList implements Serializable {
    private List<CommunityInfo> list;

    public List<CommunityInfo> getList() {
        return list;
    }

    public void setList(List<CommunityInfo> list) {
        this.list = list;
    }
}
