/*
 * Response wrapping a list of CardBrandObject entries. The list is null until set, so check it
 * before iterating.
 */
package com.sollario.mall.deductible.card.model.enity.response;

import java.io.Serializable;
import java.util.List;

public class CardBrandList implements Serializable {
    private List<CardBrandObject> list;

    public List<CardBrandObject> getList() {
        return list;
    }

    public void setList(List<CardBrandObject> list) {
        this.list = list;
    }
}
