/*
 * Pairs a display name string with an integer display type; the type starts at 0 and the name at
 * null until their setters run.
 */
package com.sollario.mall.orders.model.entity.paysolution;

import java.io.Serializable;

public class ExtraInfo implements Serializable {

    private String displayName;

    private int displayType;

    public String getDisplayName() {
        return displayName;
    }

    public int getDisplayType() {
        return displayType;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }
}
