/*
 * Describes one product detail item by an int type, a content string, and a width and height held
 * as doubles.
 */
package com.sollario.mall.goodbusiness.model.entity;

import java.io.Serializable;

public class ProductImgDetail implements Serializable {
    private int type;
    private String content;
    /**
     * Width and height start at 0.0 and are never validated, so any ratio computed from them must
     * guard against a zero height.
     */
    private double imgWidth;
    private double imgHeight;

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public double getImgWidth() {
        return imgWidth;
    }

    public double getImgHeight() {
        return imgHeight;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setImgWidth(double imgWidth) {
        this.imgWidth = imgWidth;
    }

    public void setImgHeight(double imgHeight) {
        this.imgHeight = imgHeight;
    }

}
