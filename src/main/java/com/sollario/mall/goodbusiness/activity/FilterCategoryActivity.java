/*
 * Shows products of one category. The page takes the category id from the intent, tags page event
 * 10014 with it, and sets up the toolbar and a single FiltercategoryFragment built from
 * RecyclerViewTemp(8, categoryId). The back button finishes the page, and the search button opens
 * search with the same category. A system back press first lets the fragment close its filter
 * popup.
 */
package com.sollario.mall.goodbusiness.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.MallBaseActivity;
import com.sollario.mall.base.dataReport.PageEvent;
import com.sollario.mall.goodbusiness.model.RecyclerViewTemp;
import com.sollario.mall.goodbusiness.page.productview.FiltercategoryFragment;

import app.goods.navigation.GoodsNavigator;

import app.statusbar.StatusBarUtils;

public class FilterCategoryActivity extends MallBaseActivity {
    public static final String TAG = "FilterCategoryActivity";

    public static final String CATEGORY_ID = "category_id"; // 类目id


    private View layoutToolbar;
    /**
     * Read from the intent in onCreate before initView runs. Both the fragment and the search
     * click use it.
     */
    private String categoryId;

    /**
     * Kept so onBackPressed can ask it to hide its filter popup. It is null if setup failed.
     */
    private FiltercategoryFragment fragment;

    private void initFragment() {
        try {

            // Any fragment already in the container is removed before the new one replaces it, so
            // only one is hosted.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            fragment = (FiltercategoryFragment) getSupportFragmentManager().findFragmentById(2131231475);
            if (fragment != null) {
                transaction.remove(fragment);
            }
            fragment = FiltercategoryFragment.newFiltercategoryInstance(new RecyclerViewTemp(8, categoryId));
            // VdsAgent is given the result of the same replace call, so the replace runs exactly
            // once.
            VdsAgent.onFragmentTransactionReplace(transaction, 2131231475, fragment,
                    transaction.replace(2131231475, fragment));
            // The state-loss commit lets this run even after the activity state was saved. Any
            // exception is only logged.
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            Logger.e(TAG, "initFragment  : " + e.getMessage());
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131427397);
        categoryId = getIntent().getStringExtra(CATEGORY_ID);
        // The page event carries the category id, which may be null if the intent had none.
        setPageEvent(new PageEvent(10014, categoryId));
        initView();
    }

    @Override
    public void initView() {
        super.initView();

        StatusBarUtils.setLightStatusBar(this, true);
        layoutToolbar = findViewById(2131231508);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            layoutToolbar.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }

        findViewById(2131231266).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                FilterCategoryActivity.this.finish();
            }
        });
        findViewById(2131231415).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Opens search with no keyword, this category and "v3".
                GoodsNavigator.getInstance().startSearchWithCategory(FilterCategoryActivity.this, null, categoryId, "v3");
            }
        });
        initFragment();
    }

    @Override
    public void onBackPressed() {
        // If the fragment hid an open popup, the back press is consumed. Otherwise the activity
        // goes back normally.
        if (fragment != null && fragment.hideFilterPopup()) {
            return;
        }
        super.onBackPressed();
    }
}
