/*
 * Holds one category label as an image link and a text string, both null until set and stored as
 * given.
 */
package com.sollario.mall.goodbusiness.model.entity;

import java.io.Serializable;

public class CategoryLables implements Serializable {
    private String image;
    private String text;

    public String getImage() {
        return image;
    }

    public String getText() {
        return text;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setText(String text) {
        this.text = text;
    }

}
