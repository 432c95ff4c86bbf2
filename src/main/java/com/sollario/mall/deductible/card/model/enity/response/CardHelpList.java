/*
 * Response wrapping a list of CardHelp entries. The list is null until set, and the class has no
 * other fields or logic.
 */
package com.sollario.mall.deductible.card.model.enity.response;

import java.io.Serializable;
import java.util.List;

public class CardHelpList implements Serializable {
    private List<CardHelp> list;

    public List<CardHelp> getList() {
        return list;
    }

    public void setList(List<CardHelp> list) {
        this.list = list;
    }
}
