/*
 * Describes one store: its id, name, address, province, city and district ids, two coordinate
 * strings, and a list of date-based time limits.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;
import java.util.List;

public class OrderStoreItem implements Serializable {

    private int storeId;
    private String storeName;
    private String storeAddress;
    /**
     * The region ids are ints that read as 0 when unset.
     */
    private int provinceId;
    private int cityId;
    private int districtId;
    /**
     * lo and la are kept as strings, and nothing here parses them. Callers must convert them
     * before any numeric use and handle null or malformed text.
     */
    private String lo;
    private String la;
    /**
     * Each OrderStoreTimeLimit entry is a date string with its time strings. The list is null
     * until set.
     */
    private List<OrderStoreTimeLimit> timeLimit;

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getStoreAddress() {
        return storeAddress;
    }

    public void setStoreAddress(String storeAddress) {
        this.storeAddress = storeAddress;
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

    public String getLo() {
        return lo;
    }

    public void setLo(String lo) {
        this.lo = lo;
    }

    public String getLa() {
        return la;
    }

    public void setLa(String la) {
        this.la = la;
    }

    public List<OrderStoreTimeLimit> getTimeLimit() {
        return timeLimit;
    }

    public void setTimeLimit(List<OrderStoreTimeLimit> timeLimit) {
        this.timeLimit = timeLimit;
    }
}
