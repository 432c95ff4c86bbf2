/*
 * Wraps a single string in a serializable bean; the string is null until setValues is called.
 */
package com.sollario.mall.goodbusiness.model.entity;

import java.io.Serializable;

public class OptionValue implements Serializable {
    private String values;

    public String getValues() {
        return values;
    }

    public void setValues(String values) {
        this.values = values;
    }

}
