/*
 * DeliveryTypes subclass carrying an int type, an int store, a time string, a name and a mobile
 * string.
 */
package com.sollario.mall.orders.model.entity.DeliveryTypes;

import java.io.Serializable;

public class DeliveryDistribution extends DeliveryTypes implements Serializable {

    /**
     * This field belongs to the subclass and is separate from the type held by any
     * DeliveryExtInfoV2 wrapping it; setting one does not change the other.
     */
    private int type;
    private int store;
    private String time;
    private String name;
    private String mobile;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStore() {
        return store;
    }

    public void setStore(int store) {
        this.store = store;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
