/*
 * View for one film's detail page: either the loaded detail, or an error code and message.
 */
package view;

import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.movie.model.entity.response.MovieDetail;

/**
 * A film's detail.
 */
public interface MovieDetailView extends MvpView {

    void showMovieDetail(MovieDetail movieDetail);

    void showError(String errorCode, String errorMsg);
}
