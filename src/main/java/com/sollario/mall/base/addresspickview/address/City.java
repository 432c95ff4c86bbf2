/*
 * Serializable bean for one city in the address tree, with its districts in regionsList. The
 * getters hand back the stored references as they are, so regionsList stays null until something
 * sets it.
 */
package com.sollario.mall.base.addresspickview.address;

import java.io.Serializable;
import java.util.List;

/**
 * 地址选择中的市：id 为地区编码，parentId 为上级编码。
 */
public class City implements Serializable {
    private String id;
    private String name;
    private String parentId;

    private List<Regions> regionsList;

    public List<Regions> getRegionsList() {
        return regionsList;
    }

    public void setRegionsList(List<Regions> regionsList) {
        this.regionsList = regionsList;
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
     * Returns only the name, or null if none is set, so anything that turns a city into text shows
     * just its name.
     */
    @Override
    public String toString() {
        return name;
    }
}
