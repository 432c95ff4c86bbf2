package com.sollario.mall.base.mvp;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.sollario.mall.base.MallBaseActivity;

/**
 * 有 mvp 的 activity
 */
public abstract class MvpMallBaseActivity<V extends MvpView, P extends BasePresenter<V>>
        extends MallBaseActivity {

    protected P presenter;

    /**
     * Builds the presenter on first use, so it is there even when asked for before onCreate.
     */
    protected P getPresenter() {
        if (presenter == null) {
            presenter = createPresenter();
        }
        return presenter;
    }

    public abstract P createPresenter();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Attached before the base setup runs, so views built there may already use it.
        getPresenter().attachView((V) this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
            presenter.unSubScribe();
        }
    }
}
