/*
 * Loads the cinema list for the current city and film together with the city's banners, and hides
 * the page's loading indicators only after both requests have reported back. The two requests
 * share the pendingCount countdown in finishLoading. Every success, failure and caught exception
 * path calls it once before updating the view. When the countdown reaches zero the presenter
 * unsubscribes, which also drops the cached CinemaUtils, and getCinemaModel builds a new one on
 * the next cinema request.
 */
package app.movie.presenter;

import android.content.Context;

import callback.MovieCallback;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.banner.model.CommonBanner;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.base.utils.CityUtils;
import com.sollario.mall.movie.model.entity.response.CinemaList;
import app.cinema.CinemaUtils;
import view.CinemaView;

import java.util.List;

public class CinemaPagePresenter extends BasePresenter<CinemaView> {
    private Context context;

    private CinemaUtils cinemaModel;
    // pendingCount : 在展示Loading时有用，如果是请求都是同时发生的，就只会关闭一次Loading，所以只设置一个需要等待完成的值。等两个全做完才行
    private int pendingCount = 2;

    public CinemaPagePresenter(Context mContext) {
        this.context = mContext;
        super.compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
        cinemaModel = new CinemaUtils();
    }

    /**
     * The model is created lazily because unSubScribe sets cinemaModel to null after each
     * completed pair of requests.
     */
    private CinemaUtils getCinemaModel() {
        if (cinemaModel == null) {
            cinemaModel = new CinemaUtils();
        }
        return cinemaModel;
    }

    /**
     * Worked case: starting at 2, the cinema list returning brings the count to 1 and nothing else
     * happens. The banners returning bring it to 0, which unsubscribes, dismisses both loading
     * indicators and resets the count to 2 for the next pair.
     */
    private void finishLoading() {
        pendingCount--;
        if (pendingCount <= 0) {
            unSubScribe();
            if (isViewAttached()) {
                getView().dismissLoading();
                getView().dismissActionLoading();
            }
            pendingCount = 2;
        }
    }

    public void fetchCinemaList(int filmId) {
        Logger.i("CinemaPagePresenter", "fetchCinemaList");
        try {
            // The city id is read from CityUtils at call time, so a changed city takes effect on
            // the next call.
            getCinemaModel().loadAllCinemas(context, CityUtils.getInstance().getCityId(context), filmId, new MovieCallback<CinemaList>() {
                @Override
                public void onFailure(String code, String msg) {
                    finishLoading();
                    if (isViewAttached()) {
                        getView().onLoadError(code, msg);
                    }
                }

                @Override
                public void onSuccess(CinemaList data, List<CinemaList> dataList) {
                    finishLoading();
                    if (isViewAttached()) {
                        getView().showCinemaList(data);
                    }
                }
            });
        } catch (Exception e) {
            finishLoading();
            Logger.e("CinemaPagePresenter", "fetchCinemaList Exception:" + e);
            if (isViewAttached()) {
                // A synchronous exception is reported with code "-1" and a fixed message, the same
                // code and message shape the view receives from onFailure.
                getView().onLoadError("-1", "系统错误，请重试");
            }
        }
    }

    public void requestECouponAd(Context context) {
        Logger.i("CinemaPagePresenter", "requestEConvertAd");
        try {
            // This uses its own CinemaUtils instance and the context passed in, not the fields, so
            // unSubScribe does not touch this request's model.
            new CinemaUtils().loadCityBanners(context, new CinemaUtils.BannerCallback() {
                @Override
                public void onBanners(List<CommonBanner> banners) {
                    finishLoading();
                    if (isViewAttached()) {
                        getView().showBanners(banners);
                    }
                }

                @Override
                public void onError(String code, String msg) {
                    finishLoading();
                    if (isViewAttached()) {
                        // On error the view gets null banners instead of no call.
                        getView().showBanners(null);
                    }
                }
            });
        } catch (Exception e) {
            finishLoading();
            if (isViewAttached()) {
                getView().showBanners(null);
            }
            Logger.e("CinemaPagePresenter", "requestEConvertAd Exception:" + e);
        }
    }

    @Override
    public void unSubScribe() {
        // Clears the base subscriptions and then the model's own, and sets the model to null so
        // that getCinemaModel creates a new one.
        super.unSubScribe();
        if (cinemaModel != null) {
            cinemaModel.unSubScribe();
            cinemaModel = null;
        }
    }


}
