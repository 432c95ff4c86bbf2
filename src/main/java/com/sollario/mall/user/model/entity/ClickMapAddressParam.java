/*
 * A Serializable holder for one chosen place, carrying region ids, the two coordinates lo and la,
 * and landmark texts, filled through setters and read back through getters.
 */
package com.sollario.mall.user.model.entity;

import java.io.Serializable;

/**
 * A location picked on the map or from the search list, handed back to the address form.
 */
public class ClickMapAddressParam implements Serializable {
    /**
     * Region ids are Strings here, while AddressCode holds Integer and ReqAddressAdd holds int, so
     * callers convert between them.
     */
    private String provinceId;
    private String cityId;
    private String districtId;
    /**
     * A primitive double, so it reads 0.0 when never set rather than null.
     */
    private double lo;
    private double la;
    private String landmark;
    private String landmarkNum;
    private String pcdLandmarkNum;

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
}
