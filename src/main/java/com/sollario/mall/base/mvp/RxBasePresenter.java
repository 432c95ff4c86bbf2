package com.sollario.mall.base.mvp;

import u9.a_2;

public class RxBasePresenter {
    public static final String TAG = "BaseRxUtils";

    public a_2 compositeDisposable;

    public RxBasePresenter() {
    }

    /**
     * Clears the container only while it is not disposed, so later additions are still taken.
     */
    public void DisposableClear() {
        if (compositeDisposable != null) {
            if (!compositeDisposable.f()) {
                compositeDisposable.d();
            }
        }
    }

    /**
     * After dispose the container is closed, and the clear that follows only empties it.
     */
    public void unSubScribe() {
        if (compositeDisposable != null) {
            if (!compositeDisposable.f()) {
                compositeDisposable.dispose();
                compositeDisposable.d();
            }
        }
    }

}
