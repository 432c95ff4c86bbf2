/*
 * Holds one store's name, address, business hours, phone number and two further strings, all kept
 * as plain text with no validation.
 */
package com.sollario.mall.goodbusiness.model.entity;

import java.io.Serializable;

public class RespStoreDetail implements Serializable {
    private String storeName;
    private String storeAddress;
    private String businessHours;
    /**
     * The phone number is a String, so leading zeros and symbols survive unchanged.
     */
    private String phoneNumber;
    /**
     * The fields lo and la are kept as Strings exactly as set; the bean does no parsing, so any
     * conversion of them is left to the caller.
     */
    private String lo;
    private String la;

    public String getStoreName() {
        return storeName;
    }

    public String getStoreAddress() {
        return storeAddress;
    }

    public String getBusinessHours() {
        return businessHours;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getLo() {
        return lo;
    }

    public String getLa() {
        return la;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public void setStoreAddress(String storeAddress) {
        this.storeAddress = storeAddress;
    }

    public void setBusinessHours(String businessHours) {
        this.businessHours = businessHours;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setLo(String lo) {
        this.lo = lo;
    }

    public void setLa(String la) {
        this.la = la;
    }

}
