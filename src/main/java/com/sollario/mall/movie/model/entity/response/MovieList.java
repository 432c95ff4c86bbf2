package com.sollario.mall.movie.model.entity.response;

import java.io.Serializable;
import java.util.List;

/**
 * One page of films, with the total count of the list.
 */
public class MovieList implements Serializable {

    private List<MovieItem> films;
    private int total;

    public List<MovieItem> getFilms() {
        return films;
    }

    public void setFilms(List<MovieItem> films) {
        this.films = films;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
