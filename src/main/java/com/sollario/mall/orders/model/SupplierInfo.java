/*
 * Serializable bean with a contact person, a phone number and an address split into province, city
 * and district names plus a separate address line, all as strings set independently.
 */
package com.sollario.mall.orders.model;

import java.io.Serializable;

public class SupplierInfo implements Serializable {

    private String contactPerson;
    private String phone;
    /**
     * The region names and the address line stay in separate fields. Nothing here joins them, so
     * code that needs one full address has to concatenate them, and any part may still be null.
     */
    private String provinceName;
    private String cityName;
    private String districtName;
    private String address;

    public String getContactPerson() {
        return contactPerson;
    }

    public void setContactPerson(String contactPerson) {
        this.contactPerson = contactPerson;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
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
}
