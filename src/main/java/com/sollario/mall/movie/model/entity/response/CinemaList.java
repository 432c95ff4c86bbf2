/*
 * Wraps a list of CinemaItem, which can be passed to the constructor or set later; the empty
 * constructor leaves it null.
 */
package com.sollario.mall.movie.model.entity.response;

import java.io.Serializable;
import java.util.List;

/*
描述:   对影院列表的包装
 */
public class CinemaList implements Serializable {
    private List<CinemaItem> cinemas;

    public CinemaList(List<CinemaItem> cinemas) {
        this.cinemas = cinemas;
    }

    public CinemaList() {
    }

    public List<CinemaItem> getCinemas() {
        return cinemas;
    }

    public void setCinemas(List<CinemaItem> rows) {
        this.cinemas = rows;
    }
}
