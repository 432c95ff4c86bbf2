/*
 * Loads one page of the movie list for the current city through a MovieUtils helper and passes the
 * result or the failure to the attached IMovieListView. The helper is created in the constructor
 * and released and nulled in unSubScribe. getMovieService recreates it on demand, so a fetch after
 * unsubscribing still has a helper.
 */
package app.movie.presenter;

import android.content.Context;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.base.utils.CityUtils;
import com.sollario.mall.movie.model.entity.response.MovieList;

import java.util.List;

import app.cinema.MovieUtils;
import callback.MovieCallback;
import app.movie.view.IMovieListView;
import io.reactivex.disposables.CompositeDisposable;

/**
 * 获取影片列表
 */

public class MovieListPresenter extends BasePresenter<IMovieListView> {

    private Context context;
    private MovieUtils movieService;

    public MovieListPresenter(Context context) {
        this.context = context;
        this.compositeDisposable = new CompositeDisposable();
        movieService = new MovieUtils();
    }

    private MovieUtils getMovieService() {
        if (movieService == null) {
            movieService = new MovieUtils();
        }
        return movieService;
    }

    public void fetchCinemaList(int status,int pageNo, int pageSize) {
        Logger.i("MovieListPagePresenter", "fetchCinemaList");
        // The city id is read at call time, so a city change applies to the next page request.
        // Only the single MovieList is shown; the list argument of onSuccess is ignored.
        getMovieService().fetchMovieList(CityUtils.getInstance().getCityId(context), status, pageNo, pageSize, new MovieCallback<MovieList>() {
            @Override
            public void onFailure(String statusCode, String errorMsg) {
                if (isViewAttached()) {
                    getView().showError(statusCode, errorMsg);
                }
            }

            @Override
            public void onSuccess(MovieList taskInfo, List<MovieList> ob) {
                if (isViewAttached()) {
                    getView().showMovies(taskInfo);
                }
            }
        });
    }

    @Override
    public void unSubScribe() {
        super.unSubScribe();
        if(movieService != null){
            movieService.unSubScribe();
            movieService = null;
        }
    }
}
