/*
 * Serializable holder of an int tag, a title and an express text; each value is read and written
 * only through its own getter and setter, and an unset field stays 0 or null.
 */
package com.sollario.mall.orders.model;

import java.io.Serializable;

public class SkuExtendInfoGroup implements Serializable {

    private int tag;
    private String title;
    private String expressText;

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getExpressText() {
        return expressText;
    }

    public void setExpressText(String expressText) {
        this.expressText = expressText;
    }
}
