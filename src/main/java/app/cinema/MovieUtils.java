/*
 * Fetches paged film lists and reports the outcome through a MovieCallback. fetchHotMovies and
 * fetchComingMovies only fix the list type (1 or 2) and delegate to fetchMovieList. fetchMovieList
 * builds the query, issues an asynchronous request through RxHttpUtils, and parses the JSON into
 * ResponEntity<MovieList>. It then switches threads through RxUtils.observableIoMain and routes
 * every outcome to callback.onSuccess or callback.onFailure. Subscriptions are held in the
 * compositeDisposable inherited from RxBasePresenter.
 */
package app.cinema;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.NetSubscriber;
import com.sollario.mall.base.mvp.RxBasePresenter;
import com.sollario.mall.movie.model.entity.response.MovieList;

import callback.MovieCallback;
import app.location.service.RxUtils;

public class MovieUtils extends RxBasePresenter {
    public MovieUtils() {
        // The inherited compositeDisposable must exist before fetchMovieList adds to it, so it is
        // created here.
        compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
    }

    /**
     * 获取热映影片列表
     *
     * @param cityCode 城区ID
     * @param pageNum  页码
     * @param pageSize 页码大小
     */
    public void fetchHotMovies(int cityCode, int pageNum, int pageSize, final MovieCallback<MovieList> callback) {
        fetchMovieList(cityCode, 1, pageNum, pageSize, callback);
    }

    /**
     * 获取即将上映影片列表
     *
     * @param cityCode 城区ID
     * @param pageNum  页码
     * @param pageSize 页码大小
     */
    public void fetchComingMovies(int cityCode, int pageNum, int pageSize, final MovieCallback<MovieList> callback) {
        fetchMovieList(cityCode, 2, pageNum, pageSize, callback);
    }

    /**
     * 影片列表
     *
     * @param cityCode 城区ID
     * @param type:    影片列表类型
     * @param pageNum  页码
     * @param pageSize 每页获取的影片信息数量
     */
    public void fetchMovieList(int cityCode, int type, int pageNum, int pageSize, final MovieCallback<MovieList> callback) {
        Logger.i("MovieUtils", "fetchMovieList");
        try {
            // All parameters are ints, so the query string is joined as-is. For example, cityCode
            // 10, type 1, page 1, size 20 gives "cityId=10&type=1&pageNum=1&pageSize=20".
            String url = "cityId=" + cityCode + "&type=" + type + "&pageNum=" + pageNum + "&pageSize=" + pageSize;
            compositeDisposable.add(RxHttpUtils.sharedInstance()
                    .getAsync(url, "mall.film-ticket.film.list", new ResponseParser<ResponEntity<MovieList>>() {
                        @Override
                        public ResponEntity<MovieList> parse(String json) throws Exception {
                            return HttpUtils.getInstance().getResponseOb(json, MovieList.class);
                        }
                    })
                    .compose(RxUtils.observableIoMain())
                    .subscribeWith(new NetSubscriber<ResponEntity<MovieList>>() {
                        @Override
                        public void onOtherError(Throwable t) {
                            // Failures other than server error codes collapse to code "-1" with a
                            // generic retry message.
                            Logger.e("MovieUtils", "fetchMovieList onDefaultError:" + t.getMessage());
                            if (null != callback)
                                callback.onFailure("-1", "系统错误，请重试");
                        }

                        @Override
                        public void onErrorCode(String code, String message) {
                            Logger.e("MovieUtils", "fetchMovieList onNetWorkError:" + message);
                            // Server-side error codes and messages are passed to the caller
                            // unchanged.
                            if (null != callback)
                                callback.onFailure(code, message);
                        }

                        @Override
                        public void onNext(ResponEntity<MovieList> response) {
                            if (null != callback) {
                                // Only status "0" counts as success, and the list is delivered
                                // with null as the second argument. Any other status is reported
                                // together with the server's message, and a null response is
                                // reported as "-1".
                                if (response != null && "0".equals(response.getStatus()))
                                    callback.onSuccess(response.getObject(), null);
                                else if (response != null)
                                    callback.onFailure(response.getStatus(), response.getMsg());
                                else
                                    callback.onFailure("-1", "系统错误，请重试");
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    }));

        } catch (Exception e) {
            // Exceptions thrown while building the request are reported through the same "-1"
            // failure path as runtime errors.
            Logger.e("MovieUtils", "fetchMovieList exception:" + e);
            if (null != callback)
                callback.onFailure("-1", "系统错误，请重试");
        }

    }

}
