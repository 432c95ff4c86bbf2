/*
 * Hosts a cake product list for one content id and builds it at once, without a network call in
 * the activity. onCreate pads the toolbar under the status bar. initData then reads the intent
 * extras, reports a page event and places a CakeGeneralRecyclerFragment in the container. When
 * address checking is on and no address is cached, it first pushes itself onto
 * ActivityStackManager and opens address selection, but still builds the list. Back and search are
 * wired last, and setLineVis and setTitle are public for callers outside the activity.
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
import com.sollario.mall.base.MallBaseActivity;
import com.sollario.mall.base.dataReport.PageEvent;
import com.sollario.mall.goodbusiness.model.RecyclerViewTemp;
import com.sollario.mall.goodbusiness.page.productview.CakeGeneralRecyclerFragment;
import com.sollario.mall.goodbusiness.page.productview.RecyclerViewFragment;
import com.sollario.mall.user.util.AddressUtils;

import app.goods.popup.ActivityStackManager;

import app.navigation.address.UserProvider;

import app.goods.navigation.GoodsNavigator;

import app.util.StringUtils;

import app.statusbar.StatusBarUtils;

public class GoodsCakeGeneralActivity extends MallBaseActivity {
    public static final String CONTENT_ID = "content_id";
    /**
     * Key for a boolean extra. When it is absent the activity checks the address, so callers must
     * pass false to skip the check.
     */
    public static final String isJudeAddrNull = "judeAddrNull";
    /**
     * Starts as true and is overwritten from the intent in initData.
     */
    private boolean isJudeAddr = true;
    private TextView tvTitle;
    private String contentId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131427402);
        initView();
        initData();
        initEvent();
    }


    /**
     * 初始化数据
     */
    private void initData() {

        tvTitle = (TextView) findViewById(2131233136);
        contentId = getIntent().getStringExtra(CONTENT_ID);
        setPageEvent(new PageEvent(10019, contentId));
        isJudeAddr = getIntent().getBooleanExtra(isJudeAddrNull, true);
        //如果需要判断地址，且收货地址缓存为空，就进行地址选择逻辑
        if (isJudeAddr && !AddressUtils.isHasAddressCache()) {
            // The activity is pushed onto ActivityStackManager's stack before address selection
            // opens. The 2 passed to toSelectAddress is forwarded unchanged.
            ActivityStackManager.getInstance().pushActivity(this); // 加入栈
            UserProvider.getInstance().toSelectAddress(context, 2);
        }
        // The list is built on both paths. It is not held back until an address has been chosen.
        FragmentManager usm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = usm.beginTransaction();
        // A RecyclerViewFragment already in the container is removed before replace, so the new
        // list does not sit beside an old one.
        RecyclerViewFragment mRecyclerViewFragment = (RecyclerViewFragment) getSupportFragmentManager().findFragmentById(2131231475);
        if (mRecyclerViewFragment != null) {
            fragmentTransaction.remove(mRecyclerViewFragment);
        }
        // The local variable has the class's own name and hides the type inside this statement, so
        // the factory must be called through the full package name. RecyclerViewTemp carries type
        // 41 and the content id.
        CakeGeneralRecyclerFragment CakeGeneralRecyclerFragment = com.sollario.mall.goodbusiness.page.productview.CakeGeneralRecyclerFragment.newInstance(new RecyclerViewTemp(41, contentId));
        VdsAgent.onFragmentTransactionReplace(fragmentTransaction, 2131231475, CakeGeneralRecyclerFragment,
                fragmentTransaction.replace(2131231475, CakeGeneralRecyclerFragment));
        // commitAllowingStateLoss does not throw if the state was already saved.
        fragmentTransaction.commitAllowingStateLoss();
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
                // Search is scoped to this page's content id, read from the field when the button
                // is clicked.
                GoodsNavigator.getInstance().startSearchWithCategory(context, null, contentId, "v3");
            }
        });
    }


    /**
     * 进行页面布局初始化
     */
    @Override
    public void initView() {
        StatusBarUtils.setLightStatusBar(this, true);
        View decorView = findViewById(2131231508);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On KITKAT and later the toolbar gets top padding equal to the status bar height.
            decorView.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
    }

    /**
     * Each call looks the view up by id again and reports the change to VdsAgent after setting it.
     * true makes the view VISIBLE, and false makes it GONE so it takes no space.
     */
    public void setLineVis(boolean isVis) {
        if (isVis) {
            View view = findViewById(2131231530);
            view.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(view, View.VISIBLE);
        } else {
            View view = findViewById(2131231530);
            view.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(view, View.GONE);
        }
    }

    public void setTitle(String title) {
        // A null or empty title becomes an empty string. tvTitle is bound in initData, so this
        // must not be called before onCreate has run.
        tvTitle.setText(StringUtils.isEmpty(title) ? "" : title);
    }
}
