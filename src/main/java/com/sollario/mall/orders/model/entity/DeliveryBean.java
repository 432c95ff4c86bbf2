/*
 * Serializable delivery address with four int region ids for country, province, city and district,
 * plus the street address, post code, phone and recipient name as strings.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;

public class DeliveryBean implements Serializable {

    /**
     * The region ids are independent ints with no hierarchy check, so a city id that does not fit
     * the province id is stored as given; each reads 0 until set.
     */
    private int countryId;
    private int provinceId;
    private int cityId;
    private int districtId;
    private String address;
    /**
     * postCode and phone are Strings, which keeps leading zeros and non-digit characters that an
     * int would lose.
     */
    private String postCode;
    private String phone;
    private String name;

    public int getCountryId() {
        return countryId;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
