/*
 * Wraps a list of CardPayCodeConsume entries; the list is null until set, and the getter returns
 * the same reference the setter stored.
 */
package com.sollario.mall.deductible.card.model.enity.response;

import java.io.Serializable;
import java.util.List;

public class CardPayCodeConsumeList implements Serializable{

    private List<CardPayCodeConsume> list;

    public List<CardPayCodeConsume> getList() {
        return list;
    }

    public void setList(List<CardPayCodeConsume> list) {
        this.list = list;
    }
}
