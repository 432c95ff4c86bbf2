/*
 * Response wrapper around a single CinemaDetail, read and replaced through its getter and setter.
 */
package com.sollario.mall.movie.model.entity.response;

import java.io.Serializable;

public class CinemaDetailResp implements Serializable {

    private CinemaDetail cinema;

    public CinemaDetail getCinema() {
        return cinema;
    }

    public void setCinema(CinemaDetail cinema) {
        this.cinema = cinema;
    }
}
