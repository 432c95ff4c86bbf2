/*
 * Serializable pair of an int type and a DeliveryTypes value, so value can hold any DeliveryTypes
 * subclass without a cast from Object.
 */
package com.sollario.mall.orders.model.entity.DeliveryTypes;

import java.io.Serializable;

public class DeliveryExtInfoV2 implements Serializable {

    private int type;
    private DeliveryTypes value;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public DeliveryTypes getValue() {
        return value;
    }

    public void setValue(DeliveryTypes value) {
        this.value = value;
    }

    public DeliveryExtInfoV2() {
    }

    /**
     * Stores both arguments as given; nothing ties type to the subclass of value.
     */
    public DeliveryExtInfoV2(int type, DeliveryTypes value) {
        this.type = type;
        this.value = value;
    }
}
