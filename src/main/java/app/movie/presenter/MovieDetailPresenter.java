/*
 * Fetches one film's details by id and hands them, or an error code and message, to a
 * MovieDetailView. The request goes through RxHttpUtils with a parser that builds a ResponEntity
 * of MovieDetail. Its subscription is added to the CompositeDisposable set up in the constructor.
 * Every failure path ends in showError with a code and a message, provided the view is still
 * attached.
 */
package app.movie.presenter;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.base.mvp.NetSubscriber;
import com.sollario.mall.movie.model.entity.response.MovieDetail;
import app.location.service.RxUtils;
import view.MovieDetailView;

public class MovieDetailPresenter extends BasePresenter<MovieDetailView> {

    public MovieDetailPresenter() {
        super.compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
    }


    public void fetchMovieDetail(String movieId) {
        Logger.i("MovieDetailPresenter", "fetchMovieDetail");
        try {
            // The film id is the only query parameter, and "mall.film-ticket.film.info" names the
            // call.
            String params = "filmId=" + movieId;
            compositeDisposable.add(RxHttpUtils.sharedInstance().getAsync(params, "mall.film-ticket.film.info", new ResponseParser<ResponEntity<MovieDetail>>() {
                                @Override
                                public ResponEntity<MovieDetail> parse(String data) throws Exception {
                                    return HttpUtils.getInstance().getResponseOb(data, MovieDetail.class);
                                }
                            }).compose(RxUtils.observableIoMain())
                            .subscribeWith(new NetSubscriber<ResponEntity<MovieDetail>>() {
                                @Override
                                public void onNext(ResponEntity<MovieDetail> result) {
                                    if (isViewAttached()) {
                                        // A non-"0" status is passed to the view as the error code
                                        // together with the server message. A null response gets
                                        // code "-1" and a fixed message.
                                        if (result != null && "0".equals(result.getStatus())) {
                                            getView().showMovieDetail(result.getObject());
                                        } else {
                                            if (result != null) {
                                                getView().showError(result.getStatus(), result.getMsg());
                                            } else {
                                                getView().showError("-1", "系统异常，请重试");
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onErrorCode(String code, String msg) {
                                    Logger.e("MovieDetailPresenter", "fetchMovieDetail onNetWorkError:" + msg);
                                    if (isViewAttached()) {
                                        // Server error codes are forwarded unchanged, while the
                                        // local failures below use "-1".
                                        getView().showError(code, msg);
                                    }
                                }

                                @Override
                                public void onOtherError(Throwable e) {
                                    // Any other failure is logged with its message, and the view
                                    // receives the same "-1" error as a null response.
                                    Logger.e("MovieDetailPresenter", "fetchMovieDetail onDefaultError:" + e.getMessage());
                                    if (isViewAttached()) {
                                        getView().showError("-1", "系统异常，请重试");
                                    }
                                }

                                @Override
                                public void onComplete() {

                                }
                            })

            );
        } catch (Exception e) {
            // Catches exceptions thrown while building or subscribing to the request. The view
            // gets the same "-1" error as the other local failures.
            Logger.e("MovieDetailPresenter", "fetchMovieDetail Exception:" + e);
            if (isViewAttached()) {
                getView().showError("-1", "系统异常，请重试");
            }
        }

    }


}
