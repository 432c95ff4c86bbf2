/*
 * Holds the list of FilmAudienceIdentity entries in a field named param, exposed through getParam
 * and setParam.
 */
package com.sollario.mall.movie.model.entity.response;

import java.io.Serializable;
import java.util.List;

/*
描述:   所有的观影人的信息
 */
public class FilmAudience implements Serializable {
    private List<FilmAudienceIdentity> param;

    public List<FilmAudienceIdentity> getParam() {
        return param;
    }

    public void setParam(List<FilmAudienceIdentity> param) {
        this.param = param;
    }
}
