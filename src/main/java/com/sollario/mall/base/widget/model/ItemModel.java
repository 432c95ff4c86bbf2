package com.sollario.mall.base.widget.model;

import java.io.Serializable;

/**
 * One entry of a selection list: the name shown and the object a tap hands back.
 */
public class ItemModel implements Serializable {
    private final String name;
    private final Object data;

    public ItemModel(String name, Object data) {
        this.name = name;
        this.data = data;
    }

    public String getName() {
        return name;
    }

    public Object getData() {
        return data;
    }
}
