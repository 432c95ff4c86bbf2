/*
 * Holds one film's listing data as plain mutable fields, each with a getter and a setter, and is
 * Serializable so an item goes through Java serialization together with its MovieType and Actor
 * list. Nothing is checked or derived: setters store what they get, and unset fields keep Java
 * defaults of 0, false or null.
 */
package com.sollario.mall.movie.model.entity.response;

import java.io.Serializable;
import java.util.List;

/**
 * A film in the showing or coming list.
 */
public class MovieItem implements Serializable {

    private int filmId;
    private String name;
    private String poster;
    /**
     * Kept as text, so a caller treating it as a number must handle null and non-numeric values.
     */
    private String grade; // 观众评分
    private String nation;
    private int runtime; // 分钟
    private String category;
    /**
     * Multiply by 1000 for a millisecond value, e.g. 86,400 becomes 86,400,000.
     */
    private long premiereAt; // 上映时间，秒
    private int timeType; // 上映时间精度
    private boolean presale; // 可预售
    private MovieType item;
    /**
     * Stored and returned by reference, not copied, so changes made through either side show in
     * this item.
     */
    private List<Actor> actors;

    public int getFilmId() {
        return filmId;
    }

    public void setFilmId(int filmId) {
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

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public int getRuntime() {
        return runtime;
    }

    public void setRuntime(int runtime) {
        this.runtime = runtime;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public long getPremiereAt() {
        return premiereAt;
    }

    public void setPremiereAt(long premiereAt) {
        this.premiereAt = premiereAt;
    }

    public int getTimeType() {
        return timeType;
    }

    public void setTimeType(int timeType) {
        this.timeType = timeType;
    }

    public boolean isPresale() {
        return presale;
    }

    public void setPresale(boolean presale) {
        this.presale = presale;
    }

    public MovieType getItem() {
        return item;
    }

    public void setItem(MovieType item) {
        this.item = item;
    }

    public List<Actor> getActors() {
        return actors;
    }

    public void setActors(List<Actor> actors) {
        this.actors = actors;
    }
}
