/*
 * Serializable city entry with an id, a name, a pinyin string and three markers: an int hot flag
 * and two booleans. Each constructor sets only some of the fields, and the rest keep Java
 * defaults, so locationCity and supportLocation stay false until their setters are called.
 */
package com.sollario.mall.movie.model.entity.response;

import java.io.Serializable;

/**
 * A city where tickets are sold.
 */
public class BusinessCity implements Serializable {

    private int cityId;
    private String name;
    private String pinyin;
    private int isHot; // 1 热门城市
    private boolean locationCity; // 定位城市一栏
    private boolean supportLocation; // 定位城市有售票

    /**
     * The no-argument form leaves cityId and isHot at 0 and the strings null.
     */
    public BusinessCity() {
    }

    /**
     * Leaves isHot at 0. To store the value 1 noted on that field, use the four-argument form or
     * setIsHot.
     */
    public BusinessCity(int cityId, String name, String pinyin) {
        this.cityId = cityId;
        this.name = name;
        this.pinyin = pinyin;
    }

    public BusinessCity(int cityId, String name, String pinyin, int isHot) {
        this.cityId = cityId;
        this.name = name;
        this.pinyin = pinyin;
        this.isHot = isHot;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public int getIsHot() {
        return isHot;
    }

    public void setIsHot(int isHot) {
        this.isHot = isHot;
    }

    public boolean isLocationCity() {
        return locationCity;
    }

    public void setLocationCity(boolean locationCity) {
        this.locationCity = locationCity;
    }

    public boolean isSupportLocation() {
        return supportLocation;
    }

    public void setSupportLocation(boolean supportLocation) {
        this.supportLocation = supportLocation;
    }
}
