/*
 * Serializable holder for a single name field with its plain getter and setter.
 */
package com.sollario.mall.goodbusiness.model.entity;

import java.io.Serializable;

public class UserCommunityExtInfo implements Serializable {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
