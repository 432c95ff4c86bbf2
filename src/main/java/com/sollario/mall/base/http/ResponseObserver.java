/*
 * Abstract RxJava subscriber for request results. Subclasses write onNext. Unless they override
 * the other two, an error only logs its message and completion does nothing.
 */
package com.sollario.mall.base.http;

import com.rensarix.baselibrary.Logger;

import io.reactivex.subscribers.DisposableSubscriber;

/**
 * 网络请求结果的订阅者；调用方实现 onNext，按需覆盖 onError、onComplete
 */
public abstract class ResponseObserver<T> extends DisposableSubscriber<T> {

    @Override
    public void onError(Throwable e) {
        Logger.e("ResponseObserver", "onError  : " + (e == null ? null : e.getMessage()));
    }

    @Override
    public void onComplete() {
    }
}
