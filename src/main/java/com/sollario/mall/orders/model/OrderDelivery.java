/*
 * Holds one delivery address as an address id, four region ids, free-text address, post code, a
 * name and a phone, each a plain serializable property with no checks.
 */
package com.sollario.mall.orders.model;

import java.io.Serializable;

public class OrderDelivery implements Serializable {

    /**
     * The ids are primitive ints, so a missing one reads 0; nothing here checks that countryId,
     * provinceId, cityId and districtId nest inside each other.
     */
    private int addressId;
    private int countryId;
    private int provinceId;
    private int cityId;
    private int districtId;
    private String address;
    /**
     * postCode and phone are Strings, so leading zeros survive, e.g. a code of 010010 keeps six
     * digits where parsing it as an int would give 10010.
     */
    private String postCode;
    private String name;
    private String phone;

    public int getAddressId() {
        return addressId;
    }

    public void setAddressId(int addressId) {
        this.addressId = addressId;
    }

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
}
