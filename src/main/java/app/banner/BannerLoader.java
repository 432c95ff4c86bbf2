/*
 * Sends one asynchronous request to the city-banner endpoint per load call and tracks each
 * subscription in a shared CompositeDisposable, so DisposableClear can cancel them all. Every
 * overload ends in the three-argument load, which builds the query, parses the reply as a list of
 * CommonBanner and routes the outcome to the callback.
 */
package app.banner;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.banner.model.CommonBanner;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.NetSubscriber;
import com.sollario.mall.base.utils.ListUtils;

import app.location.service.RxUtils;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

/**
 * Loads the banners configured for one position (type), optionally narrowed to one business id
 * (a category, a topic, ...). Results arrive on the main thread through BannerCallback; a
 * non-"0" status, an empty list or a network failure all arrive as a failure.
 */
public class BannerLoader {
    private static final String TAG = "BannerLoader";

    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * onSuccess gets the banners; onFailure gets the status and message of a failed load and
     * hands them to onError by default.
     */
    public static abstract class BannerCallback {
        public abstract void onSuccess(List<CommonBanner> banners);

        /**
         * A subclass that overrides only onSuccess ignores failures, since this passes them to
         * onError, whose default body is empty.
         */
        public void onFailure(String code, String msg) {
            onError(code, msg);
        }

        public void onError(String status, String message) {
        }
    }

    public void load(int type, BannerCallback callback) {
        load(type, null, callback);
    }

    public void loadBanners(int type, BannerCallback callback) {
        load(type, null, callback);
    }

    public void loadBanners(int type, String businessId, BannerCallback callback) {
        load(type, businessId, callback);
    }

    public void loadBannersWithId(int type, String businessId, BannerCallback callback) {
        load(type, businessId, callback);
    }

    public void fetchBanners(int type, BannerCallback callback) {
        load(type, null, callback);
    }

    public void load(int type, String businessId, final BannerCallback callback) {
        // A null businessId leaves it out: type 3 gives "type=3", and with "12" gives
        // "type=3&businessId=12"; an empty string still adds "&businessId=".
        String params = "type=" + type + (businessId == null ? "" : "&businessId=" + businessId);
        compositeDisposable.add(RxHttpUtils.sharedInstance().getAsync(params,
                "mall.cfg.banner.city-banner", new ResponseParser<ResponEntity<CommonBanner>>() {
                    @Override
                    public ResponEntity<CommonBanner> parse(String t) throws Exception {
                        // The anonymous TypeToken carries the full List<CommonBanner> type, so the
                        // JSON list is read into typed banners.
                        return HttpUtils.getInstance().getResponseListOb(t, CommonBanner.class, new com.google.gson.reflect.TypeToken<List<CommonBanner>>() {
                        }.getType());
                    }
                }).compose(RxUtils.observableIoMain())
                .subscribeWith(new NetSubscriber<ResponEntity<CommonBanner>>() {
                    @Override
                    public void onNext(ResponEntity<CommonBanner> entity) {
                        // With no callback the result is dropped, but the request still runs.
                        if (callback == null) {
                            return;
                        }
                        // Success needs all three: a reply, status "0" and at least one banner;
                        // status "0" with an empty list is reported as onFailure("0", msg).
                        if (entity != null && "0".equals(entity.getStatus()) && ListUtils.isNotEmpty(entity.getObjectList())) {
                            callback.onSuccess(entity.getObjectList());
                        } else {
                            // A null reply is reported as code "-1" with an empty message.
                            callback.onFailure(entity == null ? "-1" : entity.getStatus(), entity == null ? "" : entity.getMsg());
                        }
                    }

                    @Override
                    public void onOtherError(Throwable ex) {
                        Logger.e(TAG, "load: " + ex.getMessage());
                        if (callback != null) {
                            // Failures without a server code also use "-1", with the exception's
                            // message.
                            callback.onFailure("-1", ex.getMessage());
                        }
                    }

                    @Override
                    public void onErrorCode(String code, String msg) {
                        // Server error codes and messages are passed on unchanged.
                        if (callback != null) {
                            callback.onFailure(code, msg);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    /**
     * Drops the loads still running; the loader stays usable.
     */
    public void DisposableClear() {
        compositeDisposable.clear();
    }
}
