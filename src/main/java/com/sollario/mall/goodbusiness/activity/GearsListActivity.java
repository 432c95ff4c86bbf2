/*
 * Shows the product list for one category. onCreate pads the toolbar below the status bar, reads
 * the category id from the intent, reports a page event and asks CategoryUtils for the category.
 * Only a callback with code "0" and a non-null category sets the title and places a
 * GearslListFragment in the container; any other result shows the error view instead. initEvent
 * wires the back and search buttons, and both read the same contentId field.
 */
package com.sollario.mall.goodbusiness.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.MallBaseActivity;
import com.sollario.mall.base.dataReport.PageEvent;
import com.sollario.mall.goodbusiness.model.RecyclerViewTemp;
import com.sollario.mall.goodbusiness.model.entity.Category;
import com.sollario.mall.goodbusiness.page.productview.GearslListFragment;
import com.sollario.mall.goodbusiness.page.productview.RecyclerViewFragment;

import app.goods.navigation.GoodsNavigator;

import app.goods.popup.CategoryUtils;

import app.util.StringUtils;

import app.statusbar.StatusBarUtils;

public class GearsListActivity extends MallBaseActivity {

    /**
     * Intent extra key read in initData. If a caller leaves it out, contentId is null and the
     * fetch, the page event and search all receive null.
     */
    public static final String CATEGORY_ID = "category_id";
    private String contentId;
    private TextView tvTitle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131427401);
        // Order matters here. initView needs no data, initData reads the id and starts the fetch,
        // and initEvent's handlers read contentId from the field at click time.
        initView();
        initData();
        initEvent();
    }

    private void initData() {
        // tvTitle is bound before the fetch starts because the fetch callback calls setTitle,
        // which dereferences it.
        tvTitle = (TextView) findViewById(2131233136);
        contentId = getIntent().getStringExtra(CATEGORY_ID);
        setPageEvent(new PageEvent(10012, contentId));
        fetchCategoryInfo(contentId);

    }

    private void initEvent() {

        findViewById(2131231266).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });

        findViewById(2131231415).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                GoodsNavigator.getInstance().startSearchWithCategory(context, null, contentId, "v3");
            }
        });
    }

    private void showFragment() {
        FragmentManager usm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = usm.beginTransaction();
        // Any RecyclerViewFragment already in the container is removed before replace, so a second
        // call does not leave the old list behind.
        RecyclerViewFragment mRecyclerViewFragment = (RecyclerViewFragment) getSupportFragmentManager().findFragmentById(2131231475);
        if (mRecyclerViewFragment != null) {
            fragmentTransaction.remove(mRecyclerViewFragment);
        }
        // RecyclerViewTemp carries the type value 2 and the category id to the new fragment.
        GearslListFragment mGearslListFragment = GearslListFragment.newGearslListInstance(new RecyclerViewTemp(2, contentId));
        // replace runs first because its return value is the last argument to
        // VdsAgent.onFragmentTransactionReplace, so the agent is told only after the transaction
        // holds the replacement.
        VdsAgent.onFragmentTransactionReplace(fragmentTransaction, 2131231475, mGearslListFragment,
                fragmentTransaction.replace(2131231475, mGearslListFragment));
        // commitAllowingStateLoss does not throw if the activity state was already saved, which
        // matters because this runs from an asynchronous callback.
        fragmentTransaction.commitAllowingStateLoss();
    }

    public void fetchCategoryInfo(String categoryId) {
        try {
            showLoading();
            new CategoryUtils().fetchCategoryInfo(categoryId, new CategoryUtils.CategoryCallback() {
                @Override
                public void onCategoryLoaded(String code, Category category) {

                    // Loading is dismissed on every callback result before branching, so it is
                    // gone on both the success and the error path.
                    dismissLoading();
                    // Success needs both conditions. For example, code "0" with a null category
                    // still goes to the error view, with "0" as its text.
                    if ("0".equals(code) && category != null) {
                        setTitle(category.getName());
                        showFragment();
                    } else {
                        showErrorView(code, true);
                    }
                }
            });
        } catch (Exception e) {
            // Only exceptions thrown while starting the request reach this catch. Failures
            // reported through the callback take the else branch above.
            Logger.e("MallBaseActivity", "fetchCategoryInfo  : " + e.getMessage());
            showErrorView("网络异常，请检查网络或重新加载", true);
        }
    }

    @Override
    public void initView() {
        StatusBarUtils.setLightStatusBar(this, true);
        // On KITKAT and later the toolbar view gets top padding equal to the status bar height, so
        // its content sits below the light status bar.
        View decorView = findViewById(2131231508);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            decorView.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
    }

    public void setTitle(String title) {
        // A null or empty title becomes an empty string.
        tvTitle.setText(StringUtils.isEmpty(title) ? "" : title);
    }
}
