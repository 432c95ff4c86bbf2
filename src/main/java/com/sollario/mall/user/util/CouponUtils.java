/*
 * Sends a coupon code to the mall.product.acquire-coupon endpoint and reports the outcome through
 * an AdCallback as status, message and payload. Every failure is folded into status "-1", so
 * callers handle a single callback shape.
 */
package com.sollario.mall.user.util;

import io.reactivex.subscribers.DisposableSubscriber;
import io.reactivex.disposables.CompositeDisposable;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.RxBasePresenter;

import app.ads.AdCallback;
import app.location.service.RxUtils;
import app.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class CouponUtils extends RxBasePresenter {

    public CouponUtils() {
        compositeDisposable = new CompositeDisposable();
    }

    public void acquireCoupon(String code, AdCallback<Object> callback) {
        Logger.i("CouponUtils", "acquireCoupon  : ");
        // An empty code never reaches the network; the callback gets "-1" with the message "code
        // is null". Every use of the callback is null-guarded, so a null callback makes the call
        // fire-and-forget.
        if (StringUtils.isEmpty(code)) {
            if (null != callback) {
                callback.onResult("-1","code is null", null);
            }
            return;
        }
        try {
            Map<Object, Object> map = new HashMap<>();
            map.put("code", code);
            compositeDisposable.add(RxHttpUtils.sharedInstance()
                    .postObject(map,
                            "mall.product.acquire-coupon",
                            new ResponseParser<ResponEntity<Object>>() {
                                @Override
                                public ResponEntity<Object> parse(String json) throws Exception {
                                    return HttpUtils.getInstance().getResponseOb(json, Object.class);
                                }
                            }).compose(RxUtils.observableIoMain()).subscribeWith(new DisposableSubscriber<ResponEntity<Object>>() {
                        @Override
                        public void onNext(ResponEntity<Object> object) {
                            if (null != callback) {
                                // A null response is reported as status "-1" with a null message
                                // and payload. Otherwise the server's status, message and object
                                // are passed through unchanged.
                                callback.onResult(object == null ? "-1" : object.getStatus(), object == null ? null : object.getMsg(), object == null ? null : object.getObject());
                            }
                        }

                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onError(Throwable th) {
                            // Stream errors report "-1" with the throwable's message, which may be
                            // null.
                            Logger.e("CouponUtils",th.getMessage());
                            if (null != callback) {
                                callback.onResult("-1",th.getMessage(),null);
                            }
                        }
                    }));

        } catch (Exception e) {
            // Exceptions thrown while building the request are reported the same way as stream
            // errors, with "-1" and the exception message.
            Logger.e("CouponUtils", "fetchRecommendedGoodsWithSPU  : " + e.getMessage());
            if (null != callback) {
                callback.onResult("-1",e.getMessage(),null);
            }
        }
    }

}
