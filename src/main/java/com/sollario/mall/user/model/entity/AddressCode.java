package com.sollario.mall.user.model.entity;

import java.io.Serializable;

/**
 * Province, city and district codes matched from a picked location. A null id means not found.
 */
public class AddressCode implements Serializable {
    private Integer provinceId;
    private Integer cityId;
    private Integer districtId;

    public Integer getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(Integer provinceId) {
        this.provinceId = provinceId;
    }

    public Integer getCityId() {
        return cityId;
    }

    public void setCityId(Integer cityId) {
        this.cityId = cityId;
    }

    public Integer getDistrictId() {
        return districtId;
    }

    public void setDistrictId(Integer districtId) {
        this.districtId = districtId;
    }
}
