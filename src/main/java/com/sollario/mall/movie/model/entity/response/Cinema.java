/*
 * Serializable holder with three string fields, the id among them, and plain accessors. The id is
 * a String here while CinemaMarker keeps an int, so matching the two needs a conversion.
 */
package com.sollario.mall.movie.model.entity.response;

import java.io.Serializable;

/**
 * The cinema of a showtime.
 */
public class Cinema implements Serializable {

    private String cinemaId;
    private String name;
    private String notice; // 影院公告

    public String getCinemaId() {
        return cinemaId;
    }

    public void setCinemaId(String cinemaId) {
        this.cinemaId = cinemaId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }
}
