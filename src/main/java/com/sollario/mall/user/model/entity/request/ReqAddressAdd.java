/*
 * A plain Serializable bean holding the fields of an address-add request, filled through setters
 * before the request is sent.
 */
package com.sollario.mall.user.model.entity.request;

import java.io.Serializable;

/**
 * Request of mall.user.address.add.
 */
public class ReqAddressAdd implements Serializable {
    /**
     * Name, phone, address, postCode and idCard are Strings and stay null when not set.
     */
    private String name;
    private String phone;
    /**
     * Region ids are primitive ints, so an unset id is 0 rather than null; callers turning
     * AddressCode's Integer ids into these must handle null first, or unboxing throws a
     * NullPointerException.
     */
    private int countryId;
    private int provinceId;
    private int cityId;
    private int districtId;
    private String address;
    private String postCode;
    private String idCard;
    /**
     * The default-address flag is held as an int, not a boolean, so it reads 0 when never set.
     */
    private int isDefault;
    /**
     * Both coordinates are primitive doubles and read 0.0 when they are never set.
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

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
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
