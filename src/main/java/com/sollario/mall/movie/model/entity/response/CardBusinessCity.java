/*
 * Serializable holder for an int city id, a city name and its pinyin, with plain getters and
 * setters. Unlike BusinessCity, the name field is called cityName and there are no hot or location
 * markers.
 */
package com.sollario.mall.movie.model.entity.response;

import java.io.Serializable;

/**
 * A city where a card may buy tickets.
 */
public class CardBusinessCity implements Serializable {

    private int cityId;
    private String cityName;
    private String pinyin;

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

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }
}
