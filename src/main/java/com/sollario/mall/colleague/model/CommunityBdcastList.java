/*
 * Wraps a list of CommunityBdcast entries in one serializable object, and the setter keeps the
 * given list reference.
 */
package com.sollario.mall.colleague.model;

import java.io.Serializable;
import java.util.List;

public class CommunityBdcastList implements Serializable {
    private List<CommunityBdcast> list;

    public List<CommunityBdcast> getList() {
        return list;
    }

    public void setList(List<CommunityBdcast> list) {
        this.list = list;
    }
}
