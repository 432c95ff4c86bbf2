/*
 * Holds one stored address as sent back to the client: region ids and names, several address text
 * fields, identity fields, a default flag and a position. clone gives a shallow, field-by-field
 * copy. A list of addresses can be sorted by the natural order of compareTo, which puts the
 * default address first.
 */
package com.sollario.mall.user.model.entity.response;

import java.io.Serializable;

/**
 * A user address. Ids are region codes; lo/la the position; isDefault 1 for the default one.
 */
public class RespAddress implements Serializable, Cloneable, Comparable<RespAddress> {
    /**
     * addressId has the same name and type as the addressId field of ReqAddressModify and
     * ReqAddressDelete.
     */
    private int addressId;
    private String name;
    private String phone;
    private int countryId;
    private int provinceId;
    private String provinceName;
    private int cityId;
    private String cityName;
    private int districtId;
    private String districtName;
    private String address;
    /**
     * standardAddress, address and houseNum are separate Strings; no code here joins them.
     */
    private String standardAddress;
    private String houseNum;
    private String postCode;
    /**
     * idCard and identity are two distinct String fields; nothing here copies one into the other.
     */
    private String idCard;
    private String identity;
    /**
     * isDefault is an int flag, and compareTo reads it directly, so sorting works as described
     * only while it holds 0 or 1.
     */
    private int isDefault;
    private double lo;
    private double la;

    public int getAddressId() {
        return addressId;
    }

    public void setAddressId(int addressId) {
        this.addressId = addressId;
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

    public String getStandardAddress() {
        return standardAddress;
    }

    public void setStandardAddress(String standardAddress) {
        this.standardAddress = standardAddress;
    }

    public String getHouseNum() {
        return houseNum;
    }

    public void setHouseNum(String houseNum) {
        this.houseNum = houseNum;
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

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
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

    /**
     * super.clone is allowed because the class implements Cloneable, so the copy gets every field
     * value. The Strings are shared with the source, and since String is immutable, a setter on
     * the copy never changes the source.
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // This branch is not reached while the class implements Cloneable; callers receive an
            // Object and must cast it to RespAddress.
            return null;
        }
    }

    /** The default address first. */
    @Override
    public int compareTo(RespAddress other) {
        // Subtracting this flag from the other's gives a negative result when this address is the
        // default. With this at 1 and other at 0 it returns 0 - 1 = -1, so this address sorts
        // first. Two equal flags give 0, and a stable sort such as Collections.sort then keeps
        // their order.
        return other.isDefault - isDefault;
    }
}
