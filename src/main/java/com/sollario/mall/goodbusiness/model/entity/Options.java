/*
 * Pairs a key and a display name with a list of string values.
 */
package com.sollario.mall.goodbusiness.model.entity;

import java.io.Serializable;
import java.util.List;

public class Options implements Serializable {
    private String key;
    private String name;
    /**
     * The list is kept by reference; getValues returns null when no list was set, and duplicate or
     * empty entries are kept as given.
     */
    private List<String> values;

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public List<String> getValues() {
        return values;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValues(List<String> values) {
        this.values = values;
    }

}
