/*
 * Holds the cinemas showing on a chosen date as ShowCinema entries, together with a separate list
 * of CinemaExtend entries keyed by cinema id.
 */
package com.sollario.mall.movie.model.entity.response;

import java.io.Serializable;
import java.util.List;

/*
   描述: 指定日期的影院信息
    */
public class Cinema4Date implements Serializable {

    private List<ShowCinema> showCinemas;

    private List<CinemaExtend> cinemaExtendList;

    public List<CinemaExtend> getCinemaExtendList() {
        return cinemaExtendList;
    }

    public List<ShowCinema> getShowCinemas() {
        return showCinemas;
    }

    public void setCinemaExtendList(List<CinemaExtend> cinemaExtendList) {
        this.cinemaExtendList = cinemaExtendList;
    }

    public void setShowCinemas(List<ShowCinema> showCinemas) {
        this.showCinemas = showCinemas;
    }

    /**
     * Prints only showCinemas, under the label showFilmCinemas, and leaves cinemaExtendList out.
     */
    @Override
    public String toString() {
        return "Cinema4Date{" +
                "showFilmCinemas=" + showCinemas +
                '}';
    }
}
