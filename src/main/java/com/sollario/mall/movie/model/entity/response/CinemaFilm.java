/*
 * Serializable holder for one film in a cinema's listing: a string id and text fields, an int
 * runtime, a list of Actor entries and a list of show dates as Long values. The accessors only
 * read and assign, so either list may be null or empty, and nothing here sorts or dedups them.
 */
package com.sollario.mall.movie.model.entity.response;

import java.io.Serializable;
import java.util.List;

/**
 * A film a cinema shows, with the days it has showtimes.
 */
public class CinemaFilm implements Serializable {

    private String filmId;
    private String name;
    private String poster;
    private String grade;
    private String category;
    private int runtime; // 分钟
    private List<Actor> actors;
    /**
     * The values are seconds, so multiply by 1000 before passing them to java.util.Date or other
     * millisecond APIs. The boxed Long elements may also be null.
     */
    private List<Long> showDate; // 放映日期，秒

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

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public int getRuntime() {
        return runtime;
    }

    public void setRuntime(int runtime) {
        this.runtime = runtime;
    }

    public List<Actor> getActors() {
        return actors;
    }

    public void setActors(List<Actor> actors) {
        this.actors = actors;
    }

    public List<Long> getShowDate() {
        return showDate;
    }

    public void setShowDate(List<Long> showDate) {
        this.showDate = showDate;
    }
}
