/*
 * Presenter base that holds its view only through a WeakReference, so the view can be collected
 * while the presenter lives on; getView returns null once the view is detached or collected.
 */
package com.sollario.mall.base.mvp;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

import action.ActionRouter;
import app.context.AppContext;

public abstract class BasePresenter<V extends MvpView> extends RxBasePresenter{

    private WeakReference<V> mView;

    public BasePresenter() {
        super();
    }

    /**
     * 绑定view，一般在初始化中。
     */
    public final void attachView(@NonNull V view){
        mView = new WeakReference<>(view);
    }
    /**
     * 解除绑定view，一般在onDestroyView中调用
    */
    public final void detachView(){
        this.mView = null;
    }

    /**
     * 判断view是否已绑定
     */
    protected final boolean isViewAttached(){
        return this.mView!=null&&this.mView.get()!=null;
    }

    public V getView(){
        if(mView==null){
            return null;
        }else{
            return mView.get();
        }
    }

    /**
     * Routes an action string through ActionRouter with the application context and the inherited
     * TAG; any exception is printed and swallowed.
     */
    public void doAction(String msg, String tag) {
        try {
            ActionRouter.getInstance().doAction(AppContext.context, msg, tag, TAG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
