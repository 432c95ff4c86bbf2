/*
 * Response payload holding only a list of AttrConfigItem entries, which is null until set.
 */
package com.sollario.mall.deductible.card.model.enity.response;

import java.io.Serializable;
import java.util.List;

public class AttrConfig implements Serializable {
    private List<AttrConfigItem> list;

    public List<AttrConfigItem> getList() {
        return list;
    }

    public void setList(List<AttrConfigItem> list) {
        this.list = list;
    }
}
