/*
 * Loads the movie home page by requesting a banner, hot movies, coming movies, recommended cinemas
 * and e-coupon banners together as one round. The view is told onComplete once every request of
 * the last round has answered. Each load method raises pendingCount when it starts, and each of
 * its outcome paths calls onLoadComplete, either directly or through handleLoadError. refreshCount
 * counts the rounds still owed. A refresh that arrives while a round is running is queued and
 * replayed by onLoadComplete instead of running alongside it.
 */
package app.movie.presenter;

import android.content.Context;

import action.ActionRouter;
import app.banner.BannerLoader;
import callback.MovieCallback;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.banner.model.CommonBanner;
import com.sollario.mall.base.commonAction.ActionObject;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.base.mvp.NetSubscriber;
import com.sollario.mall.base.utils.CityUtils;
import com.sollario.mall.base.utils.ListUtils;
import com.sollario.mall.movie.model.entity.response.CinemaList;
import com.sollario.mall.movie.model.entity.response.MovieList;
import app.util.JsonUtils;
import app.cinema.CinemaUtils;
import app.cinema.MovieUtils;
import app.location.service.RxUtils;
import view.IndexMovieView;

import java.util.List;

public class IndexMoviePresenter extends BasePresenter<IndexMovieView> {
    private Context context;
    private final int pageSize = 10; // 每次最多加载 10 条

    private int pendingCount = 0; //关系到加载数据是否已完全
    private int refreshCount = 0;//待执行的刷新轮数

    public IndexMoviePresenter(Context mContext) {
        this.context = mContext;
        super.compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
    }

    // 每完成一个请求调用一次
    private void onLoadComplete() {
        Logger.i("IndexMoviePresenter", "LoadComplete  : " + pendingCount);
        // pendingCount is not decremented on the final call, because a value of 1 means this is
        // the last outstanding request. Example: when all five loads start before any answers,
        // they raise the count from 0 to 5. The first four completions take it down to 1, and the
        // fifth sees 1 and ends the round.
        if (pendingCount <= 1) { //所有的接口 都完成了
            refreshCount--; //刷新计数
            // If refreshes were queued during the round, refreshCount is still positive and
            // another full round starts. For example, two more refresh calls during the first
            // round raise it to 3. Later rounds then end at 2 and 1, each starting loadAll, and
            // the round ending at 0 completes.
            if (refreshCount <= 0) {
                refreshCount = 0; //归0
                // DisposableClear runs only when no more rounds are owed, and it runs before the
                // view is notified.
                DisposableClear();
                if (isViewAttached()) {
                    getView().onComplete();
                }
            } else {
                loadAll();
            }
        } else {
            pendingCount--;
        }
    }

    /**
     * Code "-10001" also shows the network error view; every failure still counts the request as
     * done through onLoadComplete.
     */
    private void handleLoadError(String code, String msg) {
        if (code.equals("-10001")) {
            if (isViewAttached()) {
                getView().showNetWorkErrorView(msg);
            }
            onLoadComplete();
        } else {
            onLoadComplete();
        }
    }

    // 发起所有加载
    private void loadAll() {
        // The reset is needed because the round that just ended leaves pendingCount at 1. Each of
        // the five loads below then adds one back.
        pendingCount = 0;
        loadBanner();
        loadCurrentMovie();  //热销中
        loadWillMovie();
        loadRecommendCinema();
        loadECoupon();
    }


    private void beginLoadRound() {
        // A positive refreshCount means a round is running, so only the count is raised here, and
        // onLoadComplete starts the extra round later.
        if (refreshCount <= 0) {
            refreshCount++;
            loadAll();
        } else {
            refreshCount++;
        }
    }

    @Override
    public void doAction(String traceName, String paramsJson) {
        try {
            // The JSON parameters are parsed into an ActionObject and handed, with the current
            // view, to ActionRouter. Any parse or routing exception is logged and swallowed.
            ActionObject object = JsonUtils.fromJson(paramsJson, ActionObject.class);
            ActionRouter.getInstance().handleAction(context, getView(), traceName, object, "IndexMoviePresenter");
        } catch (Exception e) {
            Logger.e("IndexMoviePresenter", "doAction  : " + e.getMessage());
            e.printStackTrace();
        }
    }

    public void refresh() {
        beginLoadRound();
    }

    public void loadBanner() {
        Logger.i("IndexMoviePresenter", "loadBanner  : ");
        try {
            pendingCount++;
            final BannerLoader bannerLoader = new BannerLoader();
            bannerLoader.loadBanners(7, new BannerLoader.BannerCallback() {
                @Override
                public void onFailure(String code, String msg) {
                    if (isViewAttached()) {
                        getView().showBanner(null);
                    }
                    handleLoadError(code, msg);
                    // Each banner request gets its own BannerLoader, and the loader is cleared
                    // after its callback whichever way the request ends.
                    if (bannerLoader != null) {
                        bannerLoader.DisposableClear();
                    }
                }

                @Override
                public void onSuccess(List<CommonBanner> banners) {
                    if (isViewAttached()) {
                        getView().showBanner(banners);
                    }
                    onLoadComplete();
                    if (bannerLoader != null) {
                        bannerLoader.DisposableClear();
                    }
                }
            });
        } catch (Exception e) {
            onLoadComplete();
            Logger.e("IndexMoviePresenter", "loadBanner  : " + e.getMessage());
        }
    }


    /**
     * 首页正在热映
     */
    public void loadCurrentMovie() {
        Logger.i("IndexMoviePresenter", "loadCurrentMovie  : ");
        pendingCount++;
        try {
            // Requests page 1 of at most pageSize entries for the city that CityUtils reports at
            // call time.
            new MovieUtils().fetchHotMovies(CityUtils.getInstance().getCityId(context), 1, pageSize, new MovieCallback<MovieList>() {
                @Override
                public void onFailure(String code, String msg) {
                    handleLoadError(code, msg);
                }

                @Override
                public void onSuccess(MovieList data, List<MovieList> dataList) {
                    // A response without a film list is passed to the view as null. Either way the
                    // request counts as complete.
                    if (data != null && data.getFilms() != null) {
                        if (isViewAttached()) {
                            getView().showCurrenMovie(data);
                        }
                    } else {
                        if (isViewAttached()) {
                            getView().showCurrenMovie(null);
                        }
                    }
                    onLoadComplete();
                }
            });
        } catch (Exception e) {
            onLoadComplete();
            Logger.e("IndexMoviePresenter", "loadCurrentMovie  : " + e.getMessage());
        }
    }


    /**
     * 加载首页推荐影院或影院影城
     */
    public void loadRecommendCinema() {
        pendingCount++;
        Logger.i("IndexMoviePresenter", "loadRecommondCinema");
        try {
            String params = "cityId=" + CityUtils.getInstance().getCityId(context);
            // The recommendation call goes directly through RxHttpUtils with a cityId query, and
            // its disposable is added to compositeDisposable.
            compositeDisposable.add(RxHttpUtils.sharedInstance().getAsync(params, "mall.film-ticket.cinema.recommend", new ResponseParser<ResponEntity<CinemaList>>() {
                        @Override
                        public ResponEntity<CinemaList> parse(String data) throws Exception {
                            return HttpUtils.getInstance().getResponseOb(data, CinemaList.class);
                        }
                    }).compose(RxUtils.observableIoMain())
                    .subscribeWith(new NetSubscriber<ResponEntity<CinemaList>>() {
                        @Override
                        public void onNext(ResponEntity<CinemaList> result) {
                            // cinemaList stays null unless the status is "0", the object is
                            // present and its cinema list is non-empty. In every other case the
                            // view is called with null, including when the list is empty.
                            List cinemaList = null;
                            if (result != null && "0".equals(result.getStatus()) && result.getObject() != null) {
                                if (result.getObject().getCinemas() != null && result.getObject().getCinemas().size() > 0) {
                                    cinemaList = result.getObject().getCinemas();
                                }
                            }
                            if (isViewAttached()) {
                                getView().loadRecommondComplete(cinemaList);
                            }
                            onLoadComplete();
                        }

                        @Override
                        public void onErrorCode(String code, String msg) {
                            handleLoadError(code, msg);
                        }

                        @Override
                        public void onOtherError(Throwable e) {
                            // Errors other than server codes skip the view and only count the
                            // request as finished.
                            onLoadComplete(); //其他未知 ；
                        }

                        @Override
                        public void onComplete() {
                        }
                    }));
        } catch (Exception e) {
            onLoadComplete();
            Logger.e("IndexMoviePresenter", "loadRecommondCinema Exception:" + e);
        }

    }


    /**
     * 首页即将上映
     */

    public void loadWillMovie() {
        Logger.i("IndexMoviePresenter", "loadWillMovie  : ");
        try {
            pendingCount++;
            new MovieUtils().fetchComingMovies(CityUtils.getInstance().getCityId(context), 1, pageSize, new MovieCallback<MovieList>() {
                @Override
                public void onFailure(String code, String msg) {
                    handleLoadError(code, msg);
                }

                @Override
                public void onSuccess(MovieList data, List<MovieList> dataList) {
                    if (data != null && data.getFilms() != null) {
                        if (isViewAttached()) {
                            getView().showWillMovie(data);
                        }
                    } else {
                        if (isViewAttached()) {
                            getView().showWillMovie(null);
                        }
                    }
                    onLoadComplete();
                }
            });
        } catch (Exception e) {
            onLoadComplete();
            Logger.e("IndexMoviePresenter", "loadWillMovie  : " + e.getMessage());
        }
    }


    public void loadECoupon() {
        Logger.i("IndexMoviePresenter", "loadWillMovie  : ");
        try {
            pendingCount++;
            new CinemaUtils().loadCityBanners(context, new CinemaUtils.BannerCallback() {
                @Override
                public void onBanners(List<CommonBanner> data) {
                    // A list that ListUtils reports as empty sends nothing to the view, while the
                    // other sections receive null in that case. The request is still counted
                    // either way.
                    if (isViewAttached() && ListUtils.isNotEmpty(data)) {
                        getView().okECoupon(data);
                    }
                    onLoadComplete();
                }

                @Override
                public void onError(String code, String msg) {
                    handleLoadError(code, msg);
                }
            });
        } catch (Exception e) {
            onLoadComplete();
            Logger.e("IndexMoviePresenter", "requestEConvert  : " + e.getMessage());
        }
    }


}
