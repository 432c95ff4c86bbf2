/*
 * Serializable mutable bean for one location fix: an int type code, coordinates and address parts.
 * The typed constructor chains to the coordinate constructor, and unset fields stay at 0 or null.
 */
package com.rensarix.baselibrary.utils.location;

import java.io.Serializable;

/**
 * 定位结果：定位类型码、经纬度与地址
 */
public class LocationModel implements Serializable {
    /**
     * Zero unless set; no named constants for the codes are defined here.
     */
    private int locationType;
    /**
     * Both constructors take longitude before latitude, so check argument order at call sites.
     */
    private double longitude;
    private double latitude;
    private String country;
    private String province;
    private String city;
    private String district;
    private String address;
    private String aoiName;
    /**
     * Kept as a String, so any leading zeros in a code are preserved.
     */
    private String adCode;

    /**
     * Leaves both coordinates at 0.0, which cannot be told apart from a real fix at 0,0.
     */
    public LocationModel() {
    }

    public LocationModel(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public LocationModel(int locationType, double longitude, double latitude) {
        this(longitude, latitude);
        this.locationType = locationType;
    }

    public int getLocationType() {
        return locationType;
    }

    public void setLocationType(int locationType) {
        this.locationType = locationType;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAoiName() {
        return aoiName;
    }

    public void setAoiName(String aoiName) {
        this.aoiName = aoiName;
    }

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }
}
