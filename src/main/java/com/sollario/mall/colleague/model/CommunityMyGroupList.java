/*
 * Wraps a list of CommunityMyGroup results, which is held by reference and is null until setList
 * is called.
 */
package com.sollario.mall.colleague.model;

import java.io.Serializable;
import java.util.List;

public class CommunityMyGroupList implements Serializable {
    private List<CommunityMyGroup> list;

    public List<CommunityMyGroup> getList() {
        return list;
    }

    public void setList(List<CommunityMyGroup> list) {
        this.list = list;
    }
}
