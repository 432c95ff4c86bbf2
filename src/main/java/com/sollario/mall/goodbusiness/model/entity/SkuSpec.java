/*
 * Serializable holder for one spec value of a SKU: an id, its value and a state, all kept as
 * strings with plain getters and setters and no checks.
 */
package com.sollario.mall.goodbusiness.model.entity;

import java.io.Serializable;

public class SkuSpec implements Serializable {
    private String specId;
    private String value;
    private String state;

    public String getSpecId() {
        return specId;
    }

    public String getValue() {
        return value;
    }

    public String getState() {
        return state;
    }

    public void setSpecId(String specId) {
        this.specId = specId;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setState(String state) {
        this.state = state;
    }

}
