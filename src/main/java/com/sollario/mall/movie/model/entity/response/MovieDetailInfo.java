/*
 * Serializable holder for one film's detail: a numeric id, text fields, a runtime, a premiere
 * time, an int timeType, a sale flag, a MovieType, actors and photo strings. Every field has a
 * getter and a setter that only read and assign, so nothing is derived or checked here, and unset
 * fields keep Java defaults (0, false, null).
 */
package com.sollario.mall.movie.model.entity.response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A film's detail.
 */
public class MovieDetailInfo implements Serializable {

    /**
     * filmId is an int here while Film and CinemaFilm keep it as a String, so comparing ids across
     * these types needs a conversion.
     */
    private int filmId;
    private String name;
    private String poster;
    private String videoId;
    private String grade;
    private String category;
    private String nation;
    private int runtime; // 分钟
    /**
     * This is a value in seconds, so multiply by 1000 before handing it to java.util.Date or other
     * millisecond APIs.
     */
    private long premiereAt; // 上映时间，秒
    private int timeType;
    private String synopsis;
    /**
     * An instance whose sale flag was never set reads as false.
     */
    private boolean sale; // 可购票
    private MovieType item;
    private List<Actor> actors;
    /**
     * Declared as ArrayList rather than List, so setPhotos accepts only an ArrayList. The list is
     * kept by reference.
     */
    private ArrayList<String> photos; // 剧照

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

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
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

    public String getSynopsis() {
        return synopsis;
    }

    public void setSynopsis(String synopsis) {
        this.synopsis = synopsis;
    }

    public boolean isSale() {
        return sale;
    }

    public void setSale(boolean sale) {
        this.sale = sale;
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

    public ArrayList<String> getPhotos() {
        return photos;
    }

    public void setPhotos(ArrayList<String> photos) {
        this.photos = photos;
    }
}
