/*
 * Serializable bean holding an int send-back type code together with a name and a description
 * string, set and read through plain accessors.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;

public class SendBackTypeBean implements Serializable {

    private int sendBackType;
    private String name;
    private String desc;

    public int getSendBackType() {
        return sendBackType;
    }

    public void setSendBackType(int sendBackType) {
        this.sendBackType = sendBackType;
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
}
