/*
 * Supplies the city-selection screen with BusinessCity lists from three sources: the mall
 * city-list API, the local city database, and the API listing the cities where a given card can be
 * used. Each loader reports through okCityList or one of the view's error methods, and only while
 * a view is attached. filterCities narrows an already loaded list by keyword and touches no state.
 * The loaders share only the presenter's context and compositeDisposable, and no call order
 * between them is required.
 */
package app.movie.presenter;

import android.content.Context;

import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.base.city.CityOb;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.base.mvp.NetSubscriber;
import com.sollario.mall.base.utils.ListUtils;
import com.sollario.mall.movie.model.entity.response.BusinessCity;
import com.sollario.mall.movie.model.entity.response.BusinessCityResp;
import com.sollario.mall.movie.model.entity.response.CardBusinessCity;
import com.sollario.mall.orders.model.entity.paysolution.ReqValidity;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.reflect.TypeToken;
import app.location.service.RxUtils;
import app.location.service.UserManager;
import app.movie.view.ISelectCityView;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.Observable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import app.util.StringUtils;

public class SelectCityPresenter extends BasePresenter<ISelectCityView> {

    /**
     * Used only for the login check in requestFitCinemas; loadCityFromDb reads the database
     * through its own parameter.
     */
    private Context context;

    public SelectCityPresenter(Context context) {
        this.context = context;
        this.compositeDisposable = new CompositeDisposable();
    }

    /**
     * 将数据库中的城市数据转换为业务城市列表
     */
    private List<BusinessCity> toBusinessCities(List<CityOb> ob) {
        // Null or empty input gives null, not an empty list. Non-empty input whose entries are all
        // dropped gives an empty list. loadCityFromDb treats both outcomes as an error.
        if (ob != null && ob.size() > 0) {
            List<BusinessCity> list = new ArrayList<>();
            for (CityOb it : ob) {
                // Null entries and ids of 0 or below are skipped. For example, ids 1, 0 and 5 give
                // a two-city list.
                if (it != null && it.getId() > 0) {
                    BusinessCity city = new BusinessCity();
                    city.setCityId(it.getId());
                    // The display name goes through the mall-side CityUtils, a different class
                    // from the baselibrary CityUtils that loadCityFromDb reads the database with.
                    city.setName(com.sollario.mall.base.utils.CityUtils.getInstance().getName(it.getName()));
                    city.setPinyin(it.getPinyin());
                    // The hot flag is carried over only on this database path; the card path below
                    // builds cities without it.
                    city.setIsHot(it.getIsHot());
                    list.add(city);
                }
            }
            return list;
        }
        return null;
    }

    /**
     * 通过关键字筛选城市
     */
    public List<BusinessCity> filterCities(String keyword, List<BusinessCity> datas) {
        // With no keyword, or nothing to filter, the same list reference comes back unchanged, so
        // null data returns null and callers get no copy.
        if (StringUtils.isEmpty(keyword) || datas == null || datas.size() <= 0) {
            return datas;
        }
        // A new list is built in input order, so the caller's list is never modified.
        List<BusinessCity> selectList = new ArrayList<>();
        for (BusinessCity item : datas) {
            // Cities missing either pinyin or name can never match and are left out.
            if (item.getPinyin() == null || item.getName() == null) {
                continue;
            }
            // A city is kept when the upper-cased keyword appears anywhere in its upper-cased
            // pinyin or name. For keyword "jing" and pinyin "BeiJing", "JING" is inside "BEIJING",
            // so the city is added.
            boolean isSelectAction = false;
            // Pinyin and name are both compared case-insensitively. A keyword "bj" matches pinyin
            // "BeiJing".
            if (item.getPinyin().toUpperCase().contains(keyword.toUpperCase()) || item.getName().toUpperCase().contains(keyword.toUpperCase())) {
                isSelectAction = true;
            }
            if (isSelectAction) {
                selectList.add(item);
            }
        }
        return selectList;
    }

    /**
     * 加载城市数据
     */
    public void loadCityList() {
        Logger.i("SelectCityPresenter", "loadCity");
        try {
            String content = "";
            // The subscription is held in compositeDisposable with the presenter's other requests.
            // Its result is parsed into a BusinessCityResp and delivered to the NetSubscriber
            // callbacks below.
            compositeDisposable.add(RxHttpUtils.sharedInstance().getAsync(content
                    , "mall.film-ticket.city.list", new ResponseParser<ResponEntity<BusinessCityResp>>() {
                        @Override
                        public ResponEntity<BusinessCityResp> parse(String data) throws Exception {
                            return HttpUtils.getInstance().getResponseOb(data, BusinessCityResp.class);
                        }
                    }).compose(RxUtils.observableIoMain()).subscribeWith(new NetSubscriber<ResponEntity<BusinessCityResp>>() {
                // Failures without a server code show the error view with no message. Server error
                // codes go to the network error view with the server's message.
                @Override
                public void onOtherError(Throwable e) {
                    if (isViewAttached()) {
                        getView().showErrorView(null);
                    }
                }

                @Override
                public void onErrorCode(String code, String msg) {
                    if (isViewAttached()) {
                        getView().showNetWorkErrorView(msg);

                    }
                }

                @Override
                public void onNext(ResponEntity<BusinessCityResp> businessCityRespResponEntity) {
                    // Outcomes: a null entity shows the error with no message. Status "0" with at
                    // least one city calls okCityList. Status "0" with a null object, null list or
                    // empty list shows the error with no message. Any other status shows the error
                    // with the server message.
                    if (businessCityRespResponEntity != null) {
                        if ("0".equals(businessCityRespResponEntity.getStatus())) {
                            if (businessCityRespResponEntity.getObject() == null
                                    || businessCityRespResponEntity.getObject().getCities() == null
                                    || businessCityRespResponEntity.getObject().getCities().size() <= 0) {
                                if (isViewAttached()) {
                                    getView().showErrorView(null);
                                }
                            } else {
                                if (isViewAttached()) {
                                    getView().okCityList(businessCityRespResponEntity.getObject().getCities());
                                }
                            }
                        } else {
                            if (isViewAttached()) {
                                getView().showErrorView(businessCityRespResponEntity.getMsg());
                            }
                        }
                    } else {
                        if (isViewAttached()) {
                            getView().showErrorView(null);
                        }
                    }
                }

                // Nothing happens on completion; the view is updated only from onNext or the error
                // callbacks.
                @Override
                public void onComplete() {

                }
            }));
        } catch (Exception e) {
            // This catches exceptions thrown while the request is being built or subscribed.
            // Failures of the request itself arrive at the NetSubscriber callbacks instead.
            Logger.e("SelectCityPresenter", "loadCity Exception:" + e);
            if (isViewAttached()) {
                getView().showErrorView(null);
            }
        }
    }


    /**
     * 从数据库加载数据
     *
     * @param content 上下文
     */
    public void loadCityFromDb(final Context content) {
        Logger.i("SelectCityPresenter", "loadCityDB");
        try {
            Logger.i("SelectCityPresenter", "fetchCartList  : load data from DB");
            //转换成数据流
            compositeDisposable.add(Observable.just("").map(new Function<String, List<CityOb>>() {
                @Override
                public List<CityOb> apply(String s) throws Exception {
                    try {
                        return com.rensarix.baselibrary.base.city.CityUtils.getInstance().getCityDB(content).getCities();
                    } catch (Exception e) {
                        Logger.e("SelectCityPresenter", "loadCityDB apply  : " + e.getMessage());
                    }
                    // Under RxJava 2, map may not return null, so a failed read reaches the
                    // throwable consumer below rather than accept.
                    return null;
                }
            }).compose(RxUtils.singleIoMain()).subscribe(new Consumer<List<CityOb>>() {
                @Override
                public void accept(List<CityOb> cityObs) throws Exception {
                    // A null result and a list whose every entry was dropped both end in the error
                    // view.
                    List<BusinessCity> businessCities = toBusinessCities(cityObs);
                    if (businessCities != null && businessCities.size() > 0) {
                        if (isViewAttached()) {
                            getView().okCityList(businessCities);
                        }
                    } else {
                        if (isViewAttached()) {
                            getView().showErrorView(null);
                        }
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    if (isViewAttached()) {
                        getView().showErrorView(null);
                    }
                    // DisposableClear runs here on error and in the completion action.
                    // Observable.just emits once and then completes, so it also runs after every
                    // successful accept.
                    DisposableClear();
                }
            }, new Action() {
                @Override
                public void run() throws Exception {
                    DisposableClear();
                }
            }));
        } catch (Exception e) {
            Logger.e("SelectCityPresenter", "loadCityDB Exception:" + e);
            if (isViewAttached()) {
                getView().showErrorView(null);
            }
        }
    }


    /**
     * 查询卡可使用的城市
     *
     * @param arenaAccountId 帐号ID
     * @param cardNo         卡号
     */
    public void requestFitCinemas(int arenaAccountId, String cardNo) {
        Logger.i("SelectCityPresenter", "requestFitCinema");
        // When the user is not logged in, the method returns without any request or view update.
        if (UserManager.getInstance().isLogin(context)) {
            try {
                // Bad input is thrown into the surrounding catch, so an account id of exactly 0 or
                // an empty card number shows the system-error message instead of sending a
                // request. Negative ids pass this check.
                if (arenaAccountId == 0 || StringUtils.isEmpty(cardNo)) {
                    throw new IllegalArgumentException("parameter is not null");
                }
                ReqValidity reqValidity = new ReqValidity(arenaAccountId, cardNo);
                // The parser uses the list path with a TypeToken for List<CardBusinessCity>,
                // because the payload is a list; onNext then reads it from getObjectList.
                compositeDisposable.add(RxHttpUtils.sharedInstance().postObject(reqValidity, "mall.card.limit.city", new ResponseParser<ResponEntity<CardBusinessCity>>() {
                    @Override
                    public ResponEntity<CardBusinessCity> parse(String data) throws Exception {
                        return HttpUtils.getInstance().getResponseListOb(data, CardBusinessCity.class, new TypeToken<List<CardBusinessCity>>() {
                        }.getType());
                    }
                }).compose(RxUtils.observableIoMain()).subscribeWith(new NetSubscriber<ResponEntity<CardBusinessCity>>() {
                    // Failures without a server code show a fixed system-error message rather than
                    // a server one.
                    @Override
                    public void onOtherError(Throwable e) {
                        if (isViewAttached()) {
                            getView().showErrorView("系统异常，请重试");
                        }
                    }

                    @Override
                    public void onErrorCode(String code, String msg) {
                        if (isViewAttached()) {
                            getView().showNetWorkErrorView(msg);
                        }
                    }

                    @Override
                    public void onNext(ResponEntity<CardBusinessCity> cardBusinessCityResponEntity) {
                        // The attach check wraps the whole branch, so no list is built once the
                        // view has gone.
                        if (isViewAttached()) {
                            if (cardBusinessCityResponEntity != null) {
                                // Success needs status "0" and a non-empty list. Status "0" with
                                // an empty list shows the server message like any other failure.
                                if ("0".equals(cardBusinessCityResponEntity.getStatus()) && ListUtils.isNotEmpty(cardBusinessCityResponEntity.getObjectList())) {
                                    List<BusinessCity> list = new ArrayList<>();
                                    for (CardBusinessCity it : cardBusinessCityResponEntity.getObjectList()) {
                                        // Only id, name and pinyin are copied, and the name does
                                        // not pass through the CityUtils name step used for
                                        // database cities.
                                        list.add(new BusinessCity(it.getCityId(), it.getCityName(), it.getPinyin()));
                                    }
                                    getView().okCityList(list);
                                } else {
                                    getView().showErrorView(cardBusinessCityResponEntity.getMsg());
                                }
                            } else {
                                getView().showErrorView("系统异常，请重试");
                            }
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                }));

            } catch (Exception e) {
                Logger.e("SelectCityPresenter", "bindCard Exception:" + e.getMessage());
                if (isViewAttached()) {
                    getView().showErrorView("系统异常，请重试");
                }
            }
        }
    }
}
