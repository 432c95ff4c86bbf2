/*
 * Holds one filter as a key with its chosen values; the two-argument constructor stores the given
 * list itself, so later edits to that list change this filter.
 */
package com.sollario.mall.goodbusiness.model.entity;

import java.io.Serializable;
import java.util.List;

public class FilterCondition implements Serializable {
    private String key;
    private List<String> values;

    /**
     * Leaves key and values null for filling through the setters.
     */
    public FilterCondition() {
    }

    public FilterCondition(String key, List<String> values) {
        this.key = key;
        this.values = values;
    }

    public String getKey() {
        return key;
    }

    public List<String> getValues() {
        return values;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValues(List<String> values) {
        this.values = values;
    }

}
