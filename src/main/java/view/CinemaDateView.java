package view;

import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.movie.model.entity.response.Cinema4Date;

/**
 * The cinemas that show one film on a chosen day.
 */
public interface CinemaDateView extends MvpView {

    void okCinemaList(Cinema4Date cinema4Date);
}
