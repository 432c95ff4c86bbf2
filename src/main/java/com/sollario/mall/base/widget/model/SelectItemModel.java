package com.sollario.mall.base.widget.model;

import java.io.Serializable;
import java.util.List;

/**
 * A group of a selection list under a letter or title; type 1 is a highlighted group (GPS, hot
 * entries), 2 a letter group.
 */
public class SelectItemModel implements Serializable {
    private final String letter;
    private final int type;
    private final List<ItemModel> items;

    public SelectItemModel(String letter, int type, List<ItemModel> items) {
        this.letter = letter;
        this.type = type;
        this.items = items;
    }

    public String getLetter() {
        return letter;
    }

    public int getType() {
        return type;
    }

    public List<ItemModel> getItems() {
        return items;
    }
}
