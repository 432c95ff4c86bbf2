/*
 * Both methods act on the shared CompositeDisposable and do nothing while it is null or already
 * disposed.
 */
package com.sollario.mall.base.mvp;

import io.reactivex.disposables.CompositeDisposable;

public class RxBasePresenter {
    public static final String TAG = "BaseRxUtils";

    public CompositeDisposable compositeDisposable;

    public RxBasePresenter() {
    }

    /**
     * Disposes the held subscriptions but keeps the container usable.
     */
    public void DisposableClear() {
        if (compositeDisposable != null) {
            if (!compositeDisposable.isDisposed()) {
                compositeDisposable.clear();
            }
        }
    }

    /**
     * After dispose the container is finished; anything added to it later is disposed at once.
     */
    public void unSubScribe() {
        if (compositeDisposable != null) {
            if (!compositeDisposable.isDisposed()) {
                compositeDisposable.dispose();
                compositeDisposable.clear();
            }
        }
    }

}
