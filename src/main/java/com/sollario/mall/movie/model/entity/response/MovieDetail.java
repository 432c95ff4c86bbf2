/*
 * Response wrapper holding one MovieDetailInfo in the field film, read and set through getFilm and
 * setFilm.
 */
package com.sollario.mall.movie.model.entity.response;

import java.io.Serializable;

/*
描述:    电影详情的响应
 */
public class MovieDetail implements Serializable {

    private MovieDetailInfo film;

    public MovieDetailInfo getFilm() {
        return film;
    }

    public void setFilm(MovieDetailInfo film) {
        this.film = film;
    }
}
