/*
 * Serializable bean with an int isCheck flag plus a title and a description string.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;

public class ServiceCheck implements Serializable {

    /**
     * Stored as an int, so the setter accepts any integer rather than only two states; it reads 0
     * until set.
     */
    private int isCheck;
    private String title;
    private String desc;

    public int getIsCheck() {
        return isCheck;
    }

    public void setIsCheck(int isCheck) {
        this.isCheck = isCheck;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
