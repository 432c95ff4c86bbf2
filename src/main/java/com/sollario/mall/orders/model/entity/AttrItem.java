/*
 * Serializable bean for one attribute: an int id plus a name and a value string, stored unchecked.
 * An unset attrId reads 0, the same as an explicit 0.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;

public class AttrItem implements Serializable {

    private int attrId;
    private String attrName;
    private String attrValue;

    public int getAttrId() {
        return attrId;
    }

    public void setAttrId(int attrId) {
        this.attrId = attrId;
    }

    public String getAttrName() {
        return attrName;
    }

    public void setAttrName(String attrName) {
        this.attrName = attrName;
    }

    public String getAttrValue() {
        return attrValue;
    }

    public void setAttrValue(String attrValue) {
        this.attrValue = attrValue;
    }
}
