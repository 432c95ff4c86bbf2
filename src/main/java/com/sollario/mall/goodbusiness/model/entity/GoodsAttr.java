/*
 * Holds one goods attribute as an int id, a name and a string value; code picks out a specific
 * attribute by comparing getAttrId() to the two constants, so an entry with attrId 15 carries its
 * count in attrValue as text.
 */
package com.sollario.mall.goodbusiness.model.entity;

import java.io.Serializable;

public class GoodsAttr implements Serializable {
    /** attrId of a course goods' lesson count */
    public static final int Type_Curriculum_Num = 15;
    /** attrId of the personal-version link of a course goods */
    public static final int Type_curriculum_personal = 16;

    private int attrId;
    private String attrName;
    /**
     * A string even for numeric attributes, so a count must be parsed, for example with
     * Integer.parseInt, before use.
     */
    private String attrValue;

    public int getAttrId() {
        return attrId;
    }

    public String getAttrName() {
        return attrName;
    }

    public String getAttrValue() {
        return attrValue;
    }

    public void setAttrId(int attrId) {
        this.attrId = attrId;
    }

    public void setAttrName(String attrName) {
        this.attrName = attrName;
    }

    public void setAttrValue(String attrValue) {
        this.attrValue = attrValue;
    }

}
