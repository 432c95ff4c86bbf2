/*
 * Holds a position and its region ids, together with address text, for saving a location as an
 * address. The region ids are ints and lo and la are doubles, so unset values read 0 and 0.0,
 * while the three Strings stay null.
 */
package com.sollario.mall.user.model.entity.request;

import java.io.Serializable;

/**
 * A GPS location saved as an address by mall.user.address.gps.add.
 */
public class ReqSelectAddressId implements Serializable {
    /**
     * Nothing here ties the three region ids to lo and la.
     */
    private int provinceId;
    private int cityId;
    private int districtId;
    private double lo;
    private double la;
    /**
     * standardAddress, address and houseNum are three separate Strings; RespAddress has fields
     * with the same three names and types, so the values can be copied across one by one.
     */
    private String standardAddress;
    private String address;
    private String houseNum;

    public int getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public int getDistrictId() {
        return districtId;
    }

    public void setDistrictId(int districtId) {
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

    public String getStandardAddress() {
        return standardAddress;
    }

    public void setStandardAddress(String standardAddress) {
        this.standardAddress = standardAddress;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getHouseNum() {
        return houseNum;
    }

    public void setHouseNum(String houseNum) {
        this.houseNum = houseNum;
    }
}
