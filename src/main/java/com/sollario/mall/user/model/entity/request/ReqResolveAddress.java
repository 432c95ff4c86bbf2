/*
 * Holds the fields that an address parse returns: recipient name and phone, province, city and
 * district as both id and name, the street text, the post code, and lo and la. The values are
 * plain and unchecked, so a part the parse did not fill stays null for Strings, 0 for ids and 0.0
 * for lo and la.
 */
package com.sollario.mall.user.model.entity.request;

import java.io.Serializable;

/**
 * Address parsed from pasted text by mall.user.address.express-resolve.
 */
public class ReqResolveAddress implements Serializable {
    /**
     * Unlike ReqAddressModify it has no addressId, countryId, idCard or isDefault, but it adds a
     * name beside each region id.
     */
    private String name;
    private String phone;
    /**
     * Each region level keeps an int id beside its display name; the two are set separately, and
     * nothing here checks that they agree.
     */
    private int provinceId;
    private String provinceName;
    private int cityId;
    private String cityName;
    private int districtId;
    private String districtName;
    private String address;
    private String postCode;
    /**
     * lo and la default to 0.0, which can't be told apart here from a real 0.0 value.
     */
    private double lo;
    private double la;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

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

    public int getDistrictId() {
        return districtId;
    }

    public void setDistrictId(int districtId) {
        this.districtId = districtId;
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPostCode() {
        return postCode;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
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
}
