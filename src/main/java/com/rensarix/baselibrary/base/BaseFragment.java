/*
 * Base fragment that caches the attached context and activity, and adds onStart2 and onResume2
 * hooks that run after the framework callbacks. The header refresh runs in onResume before
 * onResume2. Subclasses must assign rootView themselves, and findView and findViewById search only
 * within it.
 */
package com.rensarix.baselibrary.base;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.rensarix.baselibrary.Logger;

import app.event.OnEventListener;

/**
 * 所有 Fragment 的基类：子类在 onCreateView 中给 rootView 赋值，findView 在其中查找；
 * onStart/onResume 之后回调 onStart2/onResume2，并刷新网络请求头；
 * 可把自己注册到 EventNotifier，在 onEvent 中处理事件
 */
public class BaseFragment extends Fragment implements OnEventListener {
    protected String subTAG = "BaseFragment";
    /** 页面名，子类在 onCreate 中设置，用于页面统计 */
    protected String pageName;
    /**
     * Null until a subclass assigns it; until then findView returns null for every id.
     */
    protected View rootView;
    protected Context context;
    protected FragmentActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // These cached fields keep their values after detach, because nothing here clears them.
        this.activity = getActivity();
    }

    @Override
    public void onStart() {
        super.onStart();
        onStart2();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The header refresh comes before onResume2, so subclass resume work runs after the
        // subclass's RefereHttpHeader.
        RefereHttpHeader();
        onResume2();
    }

    public void onStart2() {
    }

    public void onResume2() {
    }

    public <T extends View> T findView(int id) {
        // The cast is unchecked, so requesting the wrong View subtype fails with
        // ClassCastException at the caller's assignment rather than here.
        return rootView == null ? null : (T) rootView.findViewById(id);
    }

    /**
     * Shadows the usual name but searches rootView, not the activity window.
     */
    public <T extends View> T findViewById(int id) {
        return findView(id);
    }

    /**
     * These activity accessors all return getActivity, which is null when the fragment is
     * detached. The context accessors below return the cached field instead.
     */
    public FragmentActivity getHostActivity() {
        return getActivity();
    }

    public FragmentActivity getFragmentActivity() {
        return getActivity();
    }

    public FragmentActivity getActivityContext() {
        return getActivity();
    }

    public Context getFragmentContext() {
        return context;
    }

    public Context getHostContext() {
        return context;
    }

    public FragmentActivity getMallActivity() {
        return getActivity();
    }

    public String getPageName() {
        return pageName;
    }

    /**
     * 已添加的 Fragment 再次显示时调用（如切回所在的 tab），子类按需刷新
     */
    public void onReshow() {
    }

    /**
     * 订阅的事件，子类按 type 处理
     */
    @Override
    public void onEvent(int type, Object ob) {
    }

    /**
     * 刷新网络请求头，子类补充具体内容
     */
    public void RefereHttpHeader() {
        Logger.i(subTAG, "RefereHttpHeader");
    }
}
