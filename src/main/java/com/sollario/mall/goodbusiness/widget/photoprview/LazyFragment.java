/*
 * Holds back a subclass's one-time lazyLoad until its view exists and it is visible, with
 * visibility coming from either setUserVisibleHint or onHiddenChanged. Each of those paths, and
 * onCreateView, calls loadIfReady, so the load fires on whichever arrives last. onCreateView
 * re-arms the load, so a recreated view loads once more.
 */
package com.sollario.mall.goodbusiness.widget.photoprview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

@Instrumented
public abstract class LazyFragment extends Fragment {

    /**
     * Cleared by loadIfReady just before lazyLoad and set back to true in onCreateView, so each
     * created view gets at most one load.
     */
    private boolean needsLoad = true;
    private boolean isViewCreated;
    private boolean isVisibleToUser;

    /**
     * All three flags must hold; a visible hint that arrives before the view exists only records
     * visibility, and onCreateView triggers the load later.
     */
    protected void loadIfReady() {
        if (isViewCreated && isVisibleToUser && needsLoad) {
            needsLoad = false;
            lazyLoad();
        }
    }

    /**
     * Only clears the visibility flag; a load already done is not undone.
     */
    protected void dispatchInvisible() {
        isVisibleToUser = false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        VdsAgent.onFragmentHiddenChanged(this, hidden);
        super.onHiddenChanged(hidden);
        if (!hidden) {
            dispatchVisible();
        } else {
            dispatchInvisible();
        }
    }

    protected void dispatchVisible() {
        isVisibleToUser = true;
        loadIfReady();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        // Branches on the value read back from the base class, not on the parameter directly.
        if (getUserVisibleHint()) {
            dispatchVisible();
        } else {
            dispatchInvisible();
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Re-armed before inflating so a view rebuilt after onDestroyView loads again.
        needsLoad = true;
        View view = createContentView(inflater, container, savedInstanceState);
        isViewCreated = true;
        loadIfReady();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops loadIfReady from firing while no view exists, until the next onCreateView.
        isViewCreated = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        VdsAgent.onFragmentResume(this);
    }

    protected abstract void lazyLoad();

    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
}
