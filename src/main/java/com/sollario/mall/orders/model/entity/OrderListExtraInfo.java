/*
 * Holds a film id and a watch time for an order list row; filmId is an int, watchTime a long, and
 * both are 0 until set.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;

public class OrderListExtraInfo implements Serializable {

    private int filmId;
    private long watchTime;

    public int getFilmId() {
        return filmId;
    }

    public long getWatchTime() {
        return watchTime;
    }

    public void setFilmId(int filmId) {
        this.filmId = filmId;
    }

    public void setWatchTime(long watchTime) {
        this.watchTime = watchTime;
    }
}
