/*
 * Serializable response holding the id of the current agency and a list of AgencyItem entries;
 * both stay null until set.
 */
package com.sollario.mall.orders.model;

import com.sollario.mall.goodbusiness.model.entity.AgencyItem;

import java.io.Serializable;
import java.util.List;

public class OrderAgencyItemResp implements Serializable {
    private String currentAgencyId;
    /**
     * AgencyItem must itself be Serializable for this object to serialize; the list is stored
     * without being copied.
     */
    private List<AgencyItem> list;

    public String getCurrentAgencyId() {
        return currentAgencyId;
    }

    public List<AgencyItem> getList() {
        return list;
    }

    public void setCurrentAgencyId(String currentAgencyId) {
        this.currentAgencyId = currentAgencyId;
    }

    public void setList(List<AgencyItem> list) {
        this.list = list;
    }
}
