/*
 * Serializable pair of an int type and an untyped Object value. Readers must cast value
 * themselves, and a wrong cast only fails with ClassCastException at that point.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;

public class DeliveryObject implements Serializable {

    private int type;
    private Object value;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
