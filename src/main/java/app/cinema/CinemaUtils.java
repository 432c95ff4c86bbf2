/*
 * Loads a city's cinema list, first from the local movie database and, when that yields nothing or
 * fails, from the network. It also offers in-memory sorting, filtering and search over cinema
 * lists. Network results with at least one cinema are written to the database through saveCinemas.
 * Every request subscription is added to the inherited composite disposable, and each pipeline is
 * composed with an RxUtils transformer before subscribing. The banner request follows the same
 * request pattern but reports through its own callback interface.
 */
package app.cinema;

import android.content.Context;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.banner.model.CommonBanner;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.NetSubscriber;
import com.sollario.mall.base.mvp.RxBasePresenter;
import com.sollario.mall.base.utils.ListUtils;
import com.sollario.mall.movie.model.entity.response.CinemaItem;
import com.sollario.mall.movie.model.entity.response.CinemaList;
import com.sollario.mall.movie.model.entity.response.District;
import com.sollario.mall.movie.model.entity.response.ShowCinema;

import callback.MovieCallback;
import app.moviedb.MovieDatabase;
import app.location.service.RxUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CinemaUtils extends RxBasePresenter {

    /**
     * Creates the disposable container that every request method below adds its subscription to.
     */
    public CinemaUtils() {
        compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
    }

    /**
     * Receives the outcome of loadCityBanners. onBanners is called only with a non-empty list from
     * a status "0" response; onError gets two empty strings in every other case the subscriber
     * reports.
     */
    public interface BannerCallback {
        void onBanners(List<CommonBanner> commons);

        void onError(String code, String errorMsg);
    }

    /**
     * Sorts the list in place, and a null or empty list is left as is. Type 0 puts cinemas with
     * the higher visited flag first and breaks ties by ascending distance in meters; any other
     * type sorts by distance alone. For example, with type 0, cinemas (visited 1, 800 m), (0, 200
     * m) and (1, 300 m) end up ordered 300 m, 800 m, 200 m.
     */
    public static void sortCinemas(List<CinemaItem> cinemaItemList, int type) {
        if (cinemaItemList == null || cinemaItemList.size() == 0) {
            return;
        }
        Collections.sort(cinemaItemList, new Comparator<CinemaItem>() {
            @Override
            public int compare(CinemaItem m1, CinemaItem m2) {
                if (type == 0) {
                    int result = m2.getIsVisited() - m1.getIsVisited();
                    if (result == 0) {
                        return m1.getDistanceMeter() - m2.getDistanceMeter();
                    }
                    return result;
                } else {
                    // The distance difference is reduced to -1, 0 or 1, which gives the same
                    // ascending order as returning the raw difference.
                    int result = m1.getDistanceMeter() - m2.getDistanceMeter();
                    if (result > 0) {
                        return 1;
                    } else if (result < 0) {
                        return -1;
                    }
                    return 0;
                }
            }
        });
    }


    /**
     * 请求所有影院，如果缓存中没有，则去网络中去请求
     * 1，请求db,如果数据不为空，则返回数据
     * 2，请求网络，如果数据不为空，则返回数据，否则回调错误
     *
     * @param context
     * @param cityId
     * @param ticketFlag
     * @param callback
     */
    public void loadAllCinemas(Context context, int cityId, int ticketFlag, MovieCallback<CinemaList> callback) {
        //1. request DB
        try {
            Logger.i("CinemaUtils", "fetchCityAllCinema  : load data from DB");
            // Emits a single placeholder item so that the database query runs inside the pipeline,
            // under the threading of the composed transformer, instead of at call time.
            compositeDisposable.add(io.reactivex.Observable.just("").map(new io.reactivex.functions.Function<String, List<CinemaItem>>() {
                @Override
                public List<CinemaItem> apply(String ignore) throws Exception {
                    return cinemaDao(context).queryCinemas(cityId, ticketFlag);
                }
            }).compose(RxUtils.singleIoMain())
                    .subscribe(new io.reactivex.functions.Consumer<List<CinemaItem>>() {
                        @Override
                        public void accept(List<CinemaItem> cinemaItems) throws Exception {
                            // A non-empty database result ends the load here, with a null second
                            // argument, and the network is not contacted. An empty or null list
                            // goes to the network instead.
                            if (cinemaItems != null && cinemaItems.size() > 0) {
                                CinemaList cinemaList = new CinemaList(cinemaItems);
                                callback.onSuccess(cinemaList, null);
                                // DisposableClear is inherited from the base presenter and is
                                // called only on this database-hit path.
                                DisposableClear();
                            } else {
                                fetchCinemasFromNetwork(context, cityId, ticketFlag, callback);
                            }
                        }
                    }, new io.reactivex.functions.Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // A failed database query falls back to the network in the same way as
                            // an empty result.
                            fetchCinemasFromNetwork(context, cityId, ticketFlag, callback);
                        }
                    }, new io.reactivex.functions.Action() {
                        @Override
                        public void run() throws Exception {

                        }
                    }));
        } catch (Exception e) {
            // Catches exceptions thrown while the pipeline is being built or subscribed. Failures
            // inside the query itself reach the error consumer above instead.
            fetchCinemasFromNetwork(context, cityId, ticketFlag, callback);
            Logger.e("CinemaUtils", "fetchCityAllCinema  : " + e.getMessage());
        }
    }

    /**
     * Requests the city's cinemas from the "mall.film-ticket.cinema.list" endpoint, with cityId
     * and ticketFlag as query parameters; isTicketTypes is sent under the name ticketFlag. Every
     * outcome reaches the callback only when the callback is non-null. Transport errors and error
     * codes are both reported with code "-1".
     */
    public void fetchCinemasFromNetwork(final Context context, final int cityId, int isTicketTypes, final MovieCallback<CinemaList> callback) {
        Logger.i("CinemaUtils", "fetchCityAllCinema_NetWork");
        try {
            String params = "cityId=" + cityId + "&ticketFlag=" + isTicketTypes;
            compositeDisposable.add(RxHttpUtils.sharedInstance().getAsync(params, "mall.film-ticket.cinema.list", new ResponseParser<ResponEntity<CinemaList>>() {
                @Override
                public ResponEntity<CinemaList> parse(String s) throws Exception {
                    return HttpUtils.getInstance().getResponseOb(s, CinemaList.class);
                }
            }).compose(RxUtils.observableIoMain()).subscribeWith(new NetSubscriber<ResponEntity<CinemaList>>() {
                @Override
                public void onOtherError(Throwable ex) {
                    Logger.e("CinemaUtils", "fetchCityAllCinema_NetWork onDefaultError:" + ex.getMessage());
                    if (callback != null) {
                        callback.onFailure("-1", "系统异常，请重试");
                    }
                }

                @Override
                public void onErrorCode(String errCode, String errMsg) {
                    Logger.e("CinemaUtils", "fetchCityAllCinema_NetWork onNetWorkError:" + errMsg);
                    if (callback != null) {
                        callback.onFailure("-1", errMsg);
                    }
                }

                @Override
                public void onNext(ResponEntity<CinemaList> response) {
                    if (callback != null) {
                        // Status "0" means success. The cinemas are saved under cityId only when
                        // the list is non-empty, but onSuccess is called even for an empty list. A
                        // non-"0" status is passed through as the failure code, together with the
                        // server's message.
                        if (response != null && "0".equals(response.getStatus())) {
                            if (response.getObject().getCinemas() != null && response.getObject().getCinemas().size() > 0) {
                                cinemaDao(context).saveCinemas(response.getObject().getCinemas(), cityId);
                            }
                            callback.onSuccess(response.getObject(), null);
                        } else if (response != null) {
                            callback.onFailure(response.getStatus(), response.getMsg());
                        } else {
                            callback.onFailure("-1", "系统错误，请重试");
                        }

                    }
                }

                @Override
                public void onComplete() {

                }
            }));
        } catch (Exception e) {
            // Exceptions thrown while building the request are reported like a transport error,
            // with code "-1" and the same fixed message.
            Logger.e("CinemaUtils", "fetchCityAllCinema_NetWork Exception:" + e);
            if (callback != null) {
                callback.onFailure("-1", "系统异常，请重试");
            }
        }
    }

    /**
     * Returns the cinemas whose district id equals the given district's id, in input order, and
     * leaves the input list unchanged. Ids are compared with equals, so a different District
     * object with the same id still matches.
     */
    public List<CinemaItem> filterByDistrict(List<CinemaItem> cinemaItems, District district) {
        List<CinemaItem> matched = new ArrayList<>();
        for (CinemaItem cinema : cinemaItems) {
            if (district.getDistrictId().equals(cinema.getDistrict().getDistrictId())) {
                matched.add(cinema);
            }
        }
        Logger.i("CinemaUtils", "filterCinemaByDistrict: district = " + district.toString() + ", matched = " + matched.toString());
        return matched;
    }

    /**
     * Collects one District per distinct district id, in the order first seen, keeping the object
     * from the first cinema with that id. For cinemas in districts A, B, A the result is [A, B].
     * Each cinema is checked against every district found so far.
     */
    public List<District> extractDistricts(List<CinemaItem> cinemaItems) {
        List<District> districts = new ArrayList<>();
        for (CinemaItem cinema : cinemaItems) {
            boolean isMatched = false;
            for (District district : districts) {
                if (cinema.getDistrict().getDistrictId().equals(district.getDistrictId())) {
                    isMatched = true;
                    break;
                }
            }
            if (!isMatched)
                districts.add(cinema.getDistrict());
        }
        return districts;
    }

    /**
     * Keeps the cinemas whose id appears in the cinema list of any of the given shows, in input
     * order. The set holds Object and contains uses equals, so an id matches only when the
     * getCinemaList elements and the getCinemaId values are of the same boxed type.
     */
    public List<CinemaItem> filterByShowCinemas(List<CinemaItem> cinemaItems, List<ShowCinema> showCinemas) {
        Set<Object> intsSet = new HashSet<>();
        for (ShowCinema showCinema : showCinemas) {
            intsSet.addAll(showCinema.getCinemaList());
        }

        List<CinemaItem> matched = new ArrayList<>();
        for (CinemaItem cinemaItem : cinemaItems) {
            if (intsSet.contains(cinemaItem.getCinemaId())) {
                matched.add(cinemaItem);
            }
        }
        return matched;
    }


    /**
     * Both loading paths read and write cinemas through the database instance this returns.
     */
    public MovieDatabase cinemaDao(Context context) {
        return MovieDatabase.getInstance(context);
    }

    /**
     * 筛选标记为1的影院，最多返回topCount个
     *
     * @param cinemaList
     * @param topCount
     * @return
     */
    public List<CinemaItem> limitOpenCinemas(List<CinemaItem> cinemaList, int topCount) {
        List<CinemaItem> cinemaItems = new ArrayList<>();
        for (CinemaItem item : cinemaList) {
            if (item.getIsVisited() == 1) {
                cinemaItems.add(item);
                // The size is checked right after each add, so the loop stops once topCount
                // cinemas are found. With flags [1, 0, 1, 1] and topCount 2, the first and third
                // cinemas come back. A topCount of 0 or less is never reached this way, so every
                // flagged cinema is returned.
                if (cinemaItems.size() == topCount) {
                    return cinemaItems;
                }
            }
        }
        return cinemaItems;
    }

    /**
     * Requests city banners from "mall.cfg.banner.city-banner" with type 39 and parses the body as
     * a list of CommonBanner. An exception while building the request is only logged, so the
     * callback then hears nothing.
     */
    public void loadCityBanners(Context context, final BannerCallback callback) {
        try {
            compositeDisposable.add(RxHttpUtils.sharedInstance().getAsync("type=" + 39,
                    "mall.cfg.banner.city-banner", new ResponseParser<ResponEntity<CommonBanner>>() {
                        @Override
                        public ResponEntity<CommonBanner> parse(String t) throws Exception {
                            return HttpUtils.getInstance().getResponseListOb(t, CommonBanner.class, new com.google.gson.reflect.TypeToken<List<CommonBanner>>() {
                            }.getType());
                        }
                    }).compose(RxUtils.observableIoMain())
                    .subscribeWith(new NetSubscriber<ResponEntity<CommonBanner>>() {
                        @Override
                        public void onNext(ResponEntity<CommonBanner> thirdAdResponEntity) {
                            if (callback == null) {
                                return;
                            }
                            // Success needs status "0" and a non-empty banner list. A successful
                            // but empty response is reported through onError just like a failure.
                            if (thirdAdResponEntity != null && "0".equals(thirdAdResponEntity.getStatus()) && ListUtils.isNotEmpty(thirdAdResponEntity.getObjectList())) {
                                callback.onBanners(thirdAdResponEntity.getObjectList());
                            } else {
                                callback.onError("", "");
                            }

                        }

                        @Override
                        public void onOtherError(Throwable ex) {
                            if (callback == null) {
                                return;
                            }
                            callback.onError("", "");
                        }

                        @Override
                        public void onComplete() {
                        }


                        @Override
                        public void onErrorCode(String errCode, String errMsg) {
                            if (callback == null) {
                                return;
                            }
                            callback.onError("", "");
                        }
                    }));
        } catch (Exception e) {
            Logger.e("CinemaUtils", "requestEConvertAd Exception:" + e.getMessage());
        }
    }

    //搜索影城
    public List<CinemaItem> searchCinemas(List<CinemaItem> cinemaList, String keyWord) {
        List<CinemaItem> searchList = new ArrayList<>();
        if (cinemaList != null && cinemaList.size() > 0) {
            for (CinemaItem cinemaItem : cinemaList) {
                // Matching is a case-sensitive substring test on the name or the address. An empty
                // keyword matches every cinema, since every string contains the empty string. A
                // null or empty list gives an empty result.
                if (cinemaItem.getName().contains(keyWord) || cinemaItem.getAddress().contains(keyWord)) {
                    searchList.add(cinemaItem);
                }
            }
        }
        return searchList;
    }

    //根据标记筛选影院
    public List<CinemaItem> filterByFlag(List<CinemaItem> cinemaList, int flag) {
        List<CinemaItem> searchList = new ArrayList<>();
        if (cinemaList != null && cinemaList.size() > 0) {
            for (CinemaItem cinemaItem : cinemaList) {
                // Flag 1 keeps cinemas whose seat flag is 1, and flag 2 keeps those whose e-ticket
                // flag is 1; any other flag gives an empty list.
                if (flag == 1 && cinemaItem.getSeatFlag() == 1) {
                    searchList.add(cinemaItem);
                } else if (flag == 2 && cinemaItem.getETicketFlag() == 1) {
                    searchList.add(cinemaItem);
                }
            }
        }
        return searchList;
    }
}
