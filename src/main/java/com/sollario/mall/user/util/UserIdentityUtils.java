/*
 * Fetches the current user's identity info from mall.user.identity-info and hands it to a
 * UserIdentityCallback. Status "0" delivers the parsed ReqUserIdentity through submitIdentity. Any
 * other status, an error code or any other failure ends in onCancel.
 */
package com.sollario.mall.user.util;

import io.reactivex.disposables.CompositeDisposable;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.NetSubscriber;
import com.sollario.mall.base.mvp.RxBasePresenter;
import com.sollario.mall.user.model.entity.request.ReqUserIdentity;

import app.location.service.RxUtils;
import app.user.callback.UserIdentityCallback;

/**
 * 用户身份工具类
 */

public class UserIdentityUtils extends RxBasePresenter {

    public UserIdentityUtils() {
        this.compositeDisposable = new CompositeDisposable();
    }

    public void fetchIdentity(final UserIdentityCallback callback) {
        // The request is sent with an empty string as its parameter.
        compositeDisposable.add(RxHttpUtils.sharedInstance()
                .getAsync("",
                        "mall.user.identity-info",
                        new ResponseParser<ResponEntity<ReqUserIdentity>>() {
                            @Override
                            public ResponEntity<ReqUserIdentity> parse(String json) throws Exception {
                                return HttpUtils.getInstance().getResponseOb(json, ReqUserIdentity.class);
                            }
                        }).compose(RxUtils.observableIoMain()).subscribeWith(new NetSubscriber<ResponEntity<ReqUserIdentity>>() {
                    @Override
                    public void onOtherError(Throwable th) {
                        // Both error hooks end in onCancel, so the caller sees a single outcome
                        // for transport errors and server errors alike.
                        callback.onCancel();
                    }

                    @Override
                    public void onErrorCode(String errorCode, String errorMsg) {
                        callback.onCancel();
                    }

                    @Override
                    public void onNext(ResponEntity<ReqUserIdentity> object) {
                        // A null response or a null callback produces no call at all. Otherwise
                        // the status string alone decides between submitIdentity and onCancel.
                        if (null != object && null != callback) {
                            if (object.getStatus().equals("0")) {
                                callback.submitIdentity(object.getObject());
                            } else {
                                callback.onCancel();
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

}
