/*
 * Serializable holder for a film's string id, name and language, with plain accessors. filmId is a
 * String here but an int in MovieDetailInfo, so matching the two needs a conversion.
 */
package com.sollario.mall.movie.model.entity.response;

import java.io.Serializable;

/**
 * The film of a showtime.
 */
public class Film implements Serializable {

    private String filmId;
    private String name;
    private String language;

    public String getFilmId() {
        return filmId;
    }

    public void setFilmId(String filmId) {
        this.filmId = filmId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
