/*
 * Callbacks a view offers for showing and dismissing loading states and for reporting errors, with
 * overloads that differ in toast and code options.
 */
package com.sollario.mall.base.mvp;

public interface LoadView {
    //loading showdialog
    void showLoading();
    //dismiss loading
    void dismissLoading();
    //show error view
    void showErrorView(String errorMsg,boolean showLoading, boolean needToastFail);

    void showErrorView(String errorMsg, boolean needToast);

    void showErrorView(int code,String errorMsg);
    void showNetWorkErrorView(String errorMsg);
    void showErrorView(String errorMsg);
    void showActionLoading();
    void dismissActionLoading();
}
