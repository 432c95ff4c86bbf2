package view;

import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.movie.model.entity.response.CinemaDetailResp;
import com.sollario.mall.movie.model.entity.response.CinemaFilmResp;
import com.sollario.mall.movie.model.entity.response.ScheduleResp;

/**
 * A cinema's detail, the films it shows and the showtimes of the chosen film and day.
 */
public interface CinemaScheduleView extends MvpView {

    void okCinemaDetail(CinemaDetailResp cinemaDetailResp);

    void okMovieList(CinemaFilmResp cinemaFilmResp);

    /**
     * Null when the schedules could not be loaded. requestKey joins the cinema id, film id and date
     * that were asked for.
     */
    void okSchedule(String requestKey, ScheduleResp scheduleResp);
}
