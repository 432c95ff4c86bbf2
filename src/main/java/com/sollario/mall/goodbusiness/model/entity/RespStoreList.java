/*
 * Wraps a list of StoreItem entries, kept by reference and null until setList is called.
 */
package com.sollario.mall.goodbusiness.model.entity;

import java.io.Serializable;
import java.util.List;

public class RespStoreList implements Serializable {
    private List<StoreItem> list;

    public List<StoreItem> getList() {
        return list;
    }

    public void setList(List<StoreItem> list) {
        this.list = list;
    }

}
