/*
 * Holds one company community's data as plain fields with a getter and setter each: its id, name,
 * logo, address and the province, city and district names, plus its counts of users, views and
 * groups. Nothing is checked or derived, so callers get back exactly what was set or deserialized.
 */
package com.sollario.mall.colleague.model.Community;

import java.io.Serializable;

/**
 * A company community the user can join (mall.community.info / list).
 */
public class CommunityInfo implements Serializable {
    /**
     * An int, so 0 is also what an instance holds before anything sets it.
     */
    private int communityId;
    private String name;
    private String logo;
    /**
     * The full address and its province, city and district parts are kept separately; no code here
     * combines them.
     */
    private String address;
    private String provinceName;
    private String cityName;
    private String districtName;
    /**
     * The three counts are plain ints with no check against negative values.
     */
    private int userCount;
    private int browseCount;
    private int groupCount;

    public int getCommunityId() {
        return communityId;
    }

    public void setCommunityId(int communityId) {
        this.communityId = communityId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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

    public int getUserCount() {
        return userCount;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    public int getBrowseCount() {
        return browseCount;
    }

    public void setBrowseCount(int browseCount) {
        this.browseCount = browseCount;
    }

    public int getGroupCount() {
        return groupCount;
    }

    public void setGroupCount(int groupCount) {
        this.groupCount = groupCount;
    }
}
