/*
 * Serializable delivery attribute for a SKU, with an id, name, value, hint text and an int
 * required flag; it is Comparable so that lists of these sort by attrId.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;

public class SkuDelivery implements Serializable, Comparable<SkuDelivery> {

    private int attrId;
    private String attrName;
    private String attrValue;
    private String hintTxt;
    private int isRequired;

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

    public String getHintTxt() {
        return hintTxt;
    }

    public void setHintTxt(String hintTxt) {
        this.hintTxt = hintTxt;
    }

    public int getIsRequired() {
        return isRequired;
    }

    public void setIsRequired(int isRequired) {
        this.isRequired = isRequired;
    }

    /** Orders delivery attributes by attrId. */
    @Override
    public int compareTo(SkuDelivery other) {
        // Integer.compare avoids the overflow that subtraction could cause. For attrId 3 against 7
        // it returns a negative number, and equal ids compare as 0 whatever the other fields hold.
        // A null argument throws NullPointerException.
        return Integer.compare(attrId, other.attrId);
    }

    public SkuDelivery() {
    }

    /**
     * Sets only attrId and attrValue; attrName and hintTxt stay null and isRequired stays 0.
     */
    public SkuDelivery(int attrId, String attrValue) {
        this.attrId = attrId;
        this.attrValue = attrValue;
    }
}
