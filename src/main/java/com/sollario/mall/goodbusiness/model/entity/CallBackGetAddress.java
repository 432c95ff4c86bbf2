/*
 * Carries a status code, a city id and an address string, set together through the constructor and
 * changeable later through setters.
 */
package com.sollario.mall.goodbusiness.model.entity;

import java.io.Serializable;

public class CallBackGetAddress implements Serializable {
    private int status;
    private int cityId;
    private String address;

    /**
     * Takes address before cityId, unlike the field order, so a call reads (status, address,
     * cityId); swapping the two ints and string by mistake fails to compile only because their
     * types differ.
     */
    public CallBackGetAddress(int status, String address, int cityId) {
        this.status = status;
        this.address = address;
        this.cityId = cityId;
    }

    public int getStatus() {
        return status;
    }

    public int getCityId() {
        return cityId;
    }

    public String getAddress() {
        return address;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public void setAddress(String address) {
        this.address = address;
    }

}
