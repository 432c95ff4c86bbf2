/*
 * Pairs a title with an int type code.
 */
package com.sollario.mall.goodbusiness.model.entity;

import java.io.Serializable;

public class PopularSortObject implements Serializable {
    private String title;
    /**
     * Nothing limits the type to particular values; an instance whose setter was never called
     * reads 0.
     */
    private int type;

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

}
