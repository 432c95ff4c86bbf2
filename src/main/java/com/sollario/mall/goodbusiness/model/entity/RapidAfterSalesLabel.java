/*
 * Holds one image string for a label, null until setImage is called.
 */
package com.sollario.mall.goodbusiness.model.entity;

import java.io.Serializable;

public class RapidAfterSalesLabel implements Serializable {
    private String image;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

}
