/*
 * Serializable bean for the chosen business city: an int id, a display name and a flag that
 * defaults to false until setGps is called.
 */
package com.sollario.mall.base.model;

import java.io.Serializable;

/**
 * 业务城市：城市 Id、名称，以及是否来自定位
 */
public class SelectBusinessCity implements Serializable {
    private int cityId;
    private String cityName;
    private boolean gps;

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public boolean isGps() {
        return gps;
    }

    public void setGps(boolean gps) {
        this.gps = gps;
    }
}
