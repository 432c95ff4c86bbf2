/*
 * No setters exist, so the fields keep the values the constructor gave them. The LatLng is stored
 * by reference, not copied.
 */
package com.sollario.mall.movie.model;

import com.amap.api.maps2d.model.LatLng;

/**
 * A cinema placed on the map: its position, id and name.
 */
public class CinemaMarker {
    private LatLng latLng;
    private int cinemaId;
    private String cinemaName;

    public CinemaMarker(LatLng latLng, int cinemaId, String cinemaName) {
        this.latLng = latLng;
        this.cinemaId = cinemaId;
        this.cinemaName = cinemaName;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public int getCinemaId() {
        return cinemaId;
    }

    public String getCinemaName() {
        return cinemaName;
    }
}
