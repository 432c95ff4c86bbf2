/*
 * Pairs a group code with a group name, both strings stored as given and null until set.
 */
package com.sollario.mall.goodbusiness.model.entity;

import java.io.Serializable;

public class DeliveryVocherTempGroup implements Serializable {
    private String groupCode;
    private String groupName;

    public String getGroupCode() {
        return groupCode;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

}
