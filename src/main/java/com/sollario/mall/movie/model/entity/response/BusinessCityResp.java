/*
 * Response body holding the list of BusinessCity entries; setCities stores the given list
 * reference as it is.
 */
package com.sollario.mall.movie.model.entity.response;

import java.io.Serializable;
import java.util.List;

/*
描述:   响应的类型
 */
public class BusinessCityResp implements Serializable {
    private List<BusinessCity> cities;


    public List<BusinessCity> getCities() {
        return cities;
    }

    public void setCities(List<BusinessCity> rows) {
        this.cities = rows;
    }
}
