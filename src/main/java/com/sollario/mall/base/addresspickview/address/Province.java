/*
 * Serializable bean for one province in the address tree, with its cities in cityList. The getters
 * hand back the stored references as they are, so cityList stays null until something sets it.
 */
package com.sollario.mall.base.addresspickview.address;

import java.io.Serializable;
import java.util.List;

/**
 * 地址选择中的省：id 为地区编码，parentId 为上级编码。
 */
public class Province implements Serializable {
    private String id;
    private String name;
    private String parentId;

    private List<City> cityList;

    public List<City> getCityList() {
        return cityList;
    }

    public void setCityList(List<City> cityList) {
        this.cityList = cityList;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    /**
     * Returns only the name, or null if none is set, so anything that turns a province into text
     * shows just its name.
     */
    @Override
    public String toString() {
        return name;
    }
}
