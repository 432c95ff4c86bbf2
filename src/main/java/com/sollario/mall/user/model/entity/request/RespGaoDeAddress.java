/*
 * Holds one map-search result: region ids, a name, landmark text, a combined text field, a
 * position and a distance. The class only stores these values and does nothing else with them.
 */
package com.sollario.mall.user.model.entity.request;

import java.io.Serializable;

/**
 * A point of interest from the map search: landmark, its number, the province-city-district text and position.
 */
public class RespGaoDeAddress implements Serializable {
    /**
     * The region ids here are Strings, while RespAddress and the request types hold them as ints,
     * so a value must be parsed before it is copied into those types.
     */
    private String provinceId;
    private String cityId;
    private String districtId;
    private String addressName;
    private String landmark;
    private String landmarkNum;
    /**
     * pcdLandmarkNum is kept as one String and is not built from the other fields in this class;
     * setting landmark or landmarkNum does not change it.
     */
    private String pcdLandmarkNum;
    private double lo;
    private double la;
    /**
     * distance is an int, so it can't hold a fractional part; its unit is not fixed here.
     */
    private int distance;

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getDistrictId() {
        return districtId;
    }

    public void setDistrictId(String districtId) {
        this.districtId = districtId;
    }

    public String getAddressName() {
        return addressName;
    }

    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }

    public String getLandmark() {
        return landmark;
    }

    public void setLandmark(String landmark) {
        this.landmark = landmark;
    }

    public String getLandmarkNum() {
        return landmarkNum;
    }

    public void setLandmarkNum(String landmarkNum) {
        this.landmarkNum = landmarkNum;
    }

    public String getPcdLandmarkNum() {
        return pcdLandmarkNum;
    }

    public void setPcdLandmarkNum(String pcdLandmarkNum) {
        this.pcdLandmarkNum = pcdLandmarkNum;
    }

    public double getLo() {
        return lo;
    }

    public void setLo(double lo) {
        this.lo = lo;
    }

    public double getLa() {
        return la;
    }

    public void setLa(double la) {
        this.la = la;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }
}
