/*
 * Holds a buyer profile as an id, name and avatar link, a label, a description and an int
 * experience value, each stored as set with no checks or defaults.
 */
package com.sollario.mall.goodbusiness.model.entity;

import java.io.Serializable;

public class BuyerBean implements Serializable {
    /**
     * An int that reads 0 until set, so 0 cannot tell an absent value from a real zero.
     */
    private int experience;
    private String buyerId;
    private String name;
    private String avatarUrl;
    private String label;
    /**
     * A plain field, not a method; getDescribe returns it as stored, or null if never set.
     */
    private String describe;

    public int getExperience() {
        return experience;
    }

    public String getBuyerId() {
        return buyerId;
    }

    public String getName() {
        return name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getLabel() {
        return label;
    }

    public String getDescribe() {
        return describe;
    }

    public void setExperience(int experience) {
        this.experience = experience;
    }

    public void setBuyerId(String buyerId) {
        this.buyerId = buyerId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

}
