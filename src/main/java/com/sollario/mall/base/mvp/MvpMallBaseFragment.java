/*
 * Fragment base that owns one presenter for its whole life: created lazily, attached in onCreate,
 * re-attached in onViewCreated and detached in onDestroyView as the view is rebuilt, with its
 * subscriptions disposed in onDestroy. Subclasses must implement V, because the casts of this are
 * unchecked.
 */
package com.sollario.mall.base.mvp;

import android.os.Bundle;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sollario.mall.base.MallBaseFragment;

/**
 * 有 mvp 的 fragment
 */
public abstract class MvpMallBaseFragment<V extends MvpView, P extends BasePresenter<V>>
        extends MallBaseFragment {

    protected P presenter;

    /**
     * Creates the presenter only on the first call, so later calls and onCreate share one
     * instance.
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

        // onCreate reuses a presenter made earlier by getPresenter2, or makes a new one.
        presenter = getPresenter2();
        presenter.attachView((V) this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (presenter != null)
            presenter.unSubScribe();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (presenter != null) {
            presenter.attachView((V) this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            presenter.detachView();
        }
    }
}
