/*
 * Subscriber base that sorts errors: network failures, as judged by NetErrorHelper, go to
 * onErrorCode with the fixed code "-10001" and the shared message, and every other error goes to
 * onOtherError.
 */
package com.sollario.mall.base.mvp;

import java.util.Objects;

import io.reactivex.subscribers.DisposableSubscriber;

public abstract class NetSubscriber<T> extends DisposableSubscriber<T> {

    @Override
    public void onError(Throwable e) {

        if (NetErrorHelper.getInstance().isNetworkError(e)) {//是否为网络链接问题
            onErrorCode("-10001", NetErrorHelper.getInstance().networkErrorMsg);
        } else
        {
            onOtherError(e);
        }

    }


    public abstract void onOtherError(Throwable e);

    public abstract void onErrorCode(String code, String msgString);


}
