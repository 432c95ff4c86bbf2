/*
 * Holds one attribute as a key string and a value string in a serializable bean. Both are kept
 * exactly as set, so a value such as opening hours stays plain text.
 */
package com.sollario.mall.deductible.card.model.enity.response;

import java.io.Serializable;

/**
 * One configured attribute, e.g. the customer-service hours (mall.cfg.config.attr-list).
 */
public class AttrConfigItem implements Serializable {
    private String attrKey;
    private String attrValue;

    public String getAttrKey() {
        return attrKey;
    }

    public void setAttrKey(String attrKey) {
        this.attrKey = attrKey;
    }

    public String getAttrValue() {
        return attrValue;
    }

    public void setAttrValue(String attrValue) {
        this.attrValue = attrValue;
    }
}
