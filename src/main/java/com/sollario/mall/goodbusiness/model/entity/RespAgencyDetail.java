/*
 * Holds the details of one agency as text fields plus two string lists. Every value is stored and
 * returned as given, with no parsing or validation.
 */
package com.sollario.mall.goodbusiness.model.entity;

import java.io.Serializable;
import java.util.List;

public class RespAgencyDetail implements Serializable {
    private String agencyName;
    private String agencyType;
    private String address;
    /**
     * Business hours, description, reminder and traffic info are free text; the bean imposes no
     * format on them.
     */
    private String businessHours;
    private String description;
    private String reminder;
    private String trafficInfo;
    /**
     * Latitude and longitude are Strings, not numbers, so they must be parsed before any numeric
     * use, and a malformed value only fails at that parse.
     */
    private String latitude;
    private String longitude;
    /**
     * Both lists are kept by reference: getImageUrls and getServiceList return the stored lists
     * themselves, so adding to them changes this object, and both are null until their setters are
     * called.
     */
    private List<String> imageUrls;
    private List<String> serviceList;

    public String getAgencyName() {
        return agencyName;
    }

    public String getAgencyType() {
        return agencyType;
    }

    public String getAddress() {
        return address;
    }

    public String getBusinessHours() {
        return businessHours;
    }

    public String getDescription() {
        return description;
    }

    public String getReminder() {
        return reminder;
    }

    public String getTrafficInfo() {
        return trafficInfo;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    public List<String> getServiceList() {
        return serviceList;
    }

    public void setAgencyName(String agencyName) {
        this.agencyName = agencyName;
    }

    public void setAgencyType(String agencyType) {
        this.agencyType = agencyType;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBusinessHours(String businessHours) {
        this.businessHours = businessHours;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setReminder(String reminder) {
        this.reminder = reminder;
    }

    public void setTrafficInfo(String trafficInfo) {
        this.trafficInfo = trafficInfo;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public void setServiceList(List<String> serviceList) {
        this.serviceList = serviceList;
    }

}
