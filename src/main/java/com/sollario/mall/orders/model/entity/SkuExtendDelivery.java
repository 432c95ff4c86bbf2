/*
 * Serializable bean holding an int type, an int value and a hint text string; SkuExtendList keeps
 * a list of these as deliveryTypes.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;

public class SkuExtendDelivery implements Serializable {

    private int type;
    private int value;
    private String hintText;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public String getHintText() {
        return hintText;
    }

    public void setHintText(String hintText) {
        this.hintText = hintText;
    }
}
