package app.movie.view;

import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.movie.model.entity.response.MovieList;

/**
 * One page of the films showing or coming.
 */
public interface IMovieListView extends MvpView {

    void showMovies(MovieList movieList);

    void showError(String errorCode, String errorMsg);
}
