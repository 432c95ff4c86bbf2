/*
 * Pairs a show date, held as a long, with a list of integers, and orders instances by that date
 * alone, so sorting a list of them puts earlier dates first.
 */
package com.sollario.mall.movie.model.entity.response;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.List;

public class ShowCinema implements Serializable,Comparable<ShowCinema> {
    private List<Integer> cinemaList;
    private long showDate;

    public List<Integer> getCinemaList() {
        return cinemaList;
    }

    public long getShowDate() {
        return showDate;
    }

    public void setCinemaList(List<Integer> cinemaList) {
        this.cinemaList = cinemaList;
    }

    public void setShowDate(long showDate) {
        this.showDate = showDate;
    }

    @Override
    public String toString() {
        return "ShowCinema{" +
                "cinemaList=" + cinemaList +
                ", showDate=" + showDate +
                '}';
    }

    /**
     * Long.compare avoids the overflow risk of subtracting two longs and casting to int. For
     * example, 100 against 250 gives a negative result, so 100 sorts first. Two objects with the
     * same date compare as 0 whatever their lists hold.
     */
    @Override
    public int compareTo(@NonNull ShowCinema another) {
        return Long.compare(this.showDate, another.showDate);
    }
}
