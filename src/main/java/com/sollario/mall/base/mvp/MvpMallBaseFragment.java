package com.sollario.mall.base.mvp;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.sollario.mall.base.MallBaseFragment;

/**
 * 有 mvp 的 fragment
 */
public abstract class MvpMallBaseFragment<V extends MvpView, P extends BasePresenter<V>>
        extends MallBaseFragment {

    protected P presenter;

    /**
     * Builds the presenter lazily when it is asked for before onCreate has run.
     */
    protected P getPresenter2() {
        if (presenter == null) {
            presenter = createPresenter2();
        }
        return presenter;
    }

    public abstract P createPresenter2();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onCreate always makes a new presenter, replacing any one made earlier by getPresenter2.
        presenter = createPresenter2();
        // The unchecked cast needs every subclass to implement V, or attachView stores the wrong
        // type.
        presenter.attachView((V) this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Subscriptions are disposed in onDestroy, after the view was already detached in
        // onDestroyView.
        if (presenter != null)
            presenter.unSubScribe();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            presenter.detachView();
        }
    }
}
