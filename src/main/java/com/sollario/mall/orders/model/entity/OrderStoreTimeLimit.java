/*
 * Pairs a date string with a list of time strings for that date. Both are stored as given and not
 * parsed.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;
import java.util.List;

public class OrderStoreTimeLimit implements Serializable {

    private String date;
    private List<String> time;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<String> getTime() {
        return time;
    }

    public void setTime(List<String> time) {
        this.time = time;
    }
}
