/*
 * Serializable bean for a section with an int id, a name, a description and a list of
 * CartSectionExpressRule groups.
 */
package com.sollario.mall.orders.model.cart;

import java.io.Serializable;
import java.util.List;

public class CartItemSection implements Serializable {

    private int sectionId;
    private String name;
    private String desc;
    /**
     * The list is stored and returned by reference without a copy and is null until setGroups
     * runs, so code iterating it must allow for null.
     */
    private List<CartSectionExpressRule> groups;

    public int getSectionId() {
        return sectionId;
    }

    public void setSectionId(int sectionId) {
        this.sectionId = sectionId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public List<CartSectionExpressRule> getGroups() {
        return groups;
    }

    public void setGroups(List<CartSectionExpressRule> groups) {
        this.groups = groups;
    }
}
