/*
 * Holds one agency entry as its id, name, address and business hours, an int distance, coordinates
 * kept as strings, and a boolean check flag that starts false.
 */
package com.sollario.mall.goodbusiness.model.entity;

import java.io.Serializable;

public class AgencyItem implements Serializable {
    private String agencyId;
    private String agencyName;
    private String address;
    private String businessHours;
    /**
     * An int that reads 0 until set, so 0 cannot tell an unset distance from a real zero.
     */
    private int distance;
    /**
     * Latitude and longitude are strings, so parse them, for example with Double.parseDouble,
     * before any map or distance math; a null or non-numeric value makes that parse throw.
     */
    private String latitude;
    private String longitude;
    /**
     * Starts false; isCheck and setCheck only read and write it, with no other side effect.
     */
    private boolean check;

    public String getAgencyId() {
        return agencyId;
    }

    public String getAgencyName() {
        return agencyName;
    }

    public String getAddress() {
        return address;
    }

    public String getBusinessHours() {
        return businessHours;
    }

    public int getDistance() {
        return distance;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public boolean isCheck() {
        return check;
    }

    public void setAgencyId(String agencyId) {
        this.agencyId = agencyId;
    }

    public void setAgencyName(String agencyName) {
        this.agencyName = agencyName;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBusinessHours(String businessHours) {
        this.businessHours = businessHours;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

}
