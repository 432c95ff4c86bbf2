/*
 * Holds a label's title and its color as a string; the color is not parsed here, only stored as
 * given.
 */
package com.sollario.mall.goodbusiness.model.entity;

import java.io.Serializable;

public class CommonLabel implements Serializable {
    private String title;
    private String labelColor;

    public String getTitle() {
        return title;
    }

    public String getLabelColor() {
        return labelColor;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLabelColor(String labelColor) {
        this.labelColor = labelColor;
    }

}
