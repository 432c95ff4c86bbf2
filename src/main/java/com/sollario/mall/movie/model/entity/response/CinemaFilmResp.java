/*
 * Response holding the films of a cinema; the field is named films, but its accessors are
 * getCinemaFilms and setCinemaFilms.
 */
package com.sollario.mall.movie.model.entity.response;

import java.io.Serializable;
import java.util.List;

/*
描述:     影院相关影片的信息
 */
public class CinemaFilmResp implements Serializable {

    private List<CinemaFilm> films;


    public List<CinemaFilm> getCinemaFilms() {
        return films;
    }

    public void setCinemaFilms(List<CinemaFilm> films) {
        this.films = films;
    }
}
