/*
 * Base view type that presenters bind to; adds nothing to LoadView.
 */
package com.sollario.mall.base.mvp;

public interface MvpView extends LoadView {
}
