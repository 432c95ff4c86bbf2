/*
 * Shows the user's points balance and a paged list of balance records. initView sets up the header
 * and refresh layout, then calls initData, which asks the presenter for the available amount and
 * the first page. The replies arrive through showAvailableAmount and showBalanceInfo. pageNum
 * advances only when a page returns records, and load-more requests that next page and appends it.
 * getAdapter creates the adapter lazily, and showList attaches it to the RecyclerView on the first
 * non-empty page.
 */
package com.sollario.mall.user.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.media.R;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.sollario.mall.base.mvp.MvpMallBaseActivity;
import com.sollario.mall.base.utils.PriceFormatter;
import com.sollario.mall.base.widget.mallRefreshLayout.MallRefreshLayout;
import com.sollario.mall.user.adapter.BalanceListAdapter;
import com.sollario.mall.user.model.entity.response.RespBalance;
import com.sollario.mall.user.model.entity.response.RespBalanceDetial;
import com.sollario.mall.user.model.entity.response.RespBalanceList;

import app.user.view.BalanceDetialView;
import listener.OnItemClickListener;

import app.user.presenter.BalanceDetailPresenter;

import app.config.ConfigUtils;

import app.navigation.address.UserProvider;

import app.statusbar.StatusBarUtils;

import com.sollario.mall.webview.WebNavigator;

import app.refresh.OnLoadMoreListener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import app.util.StringUtils;

public class BalanceDetialActivity extends MvpMallBaseActivity<BalanceDetialView, BalanceDetailPresenter> implements View.OnClickListener, BalanceDetialView {


    /**
     * Batch list from the last balance reply, passed on to the period screen; it stays null until
     * showAvailableAmount runs with a balance status other than 1.
     */
    private List<RespBalance.BatchList> batchLists;

    public static final String TAG = "BalanceDetialActivity";
    private RecyclerView rv;
    private BalanceListAdapter adapter;

    /**
     * Collects records across pages; it is created on the first reply and is only ever appended to
     * here.
     */
    private List<RespBalanceList> recordList;
    /**
     * Next page to request; it starts at 1 and is increased in showBalanceInfo after each page
     * that holds records.
     */
    private int pageNum = 1;
    private MallRefreshLayout mrl_refresh_layout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131427812);
        subTAG = TAG;
        // initView also starts the first load, so initData is not called here.
        initView();
    }

    @Override
    public BalanceDetailPresenter createPresenter() {
        return new BalanceDetailPresenter(this);
    }


    /**
     * Resets the page to 1, shows full-screen loading, and requests the amount and the first page
     * together.
     */
    private void initData() {
        pageNum = 1;
        showLoading();
        getPresenter().loadAvailableAmount();
        loadBalanceList();
    }

    private void loadBalanceList() {
        getPresenter().loadBalanceDetail(pageNum);
    }


    @Override
    public void initView() {
        super.initView();
        StatusBarUtils.setLightStatusBar(this, true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View activity_base_head = findViewById(2131231508);
            activity_base_head.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
        TextView tv_title = (TextView) findViewById(2131232421);
        tv_title.setText("我的积分");
        findViewById(2131230825).setOnClickListener(this);
        findViewById(R.id.right_icon).setOnClickListener(this);
        View rightIcon = findViewById(R.id.right_icon);
        rightIcon.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(rightIcon, View.VISIBLE);
        ((ImageView) findViewById(R.id.right_icon)).setImageResource(2131165590);
        findViewById(2131230812).setOnClickListener(this);

        findViewById(2131231643).setOnClickListener(this);
        TextView tvEarningValue = (TextView) findViewById(2131232634);
        // The amount label gets an initial formatted value, which showAvailableAmount later
        // overwrites.
        tvEarningValue.setText(PriceFormatter.getInstance().formatRange(0, 18, 30));

        setOnErrorClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Retry repeats the whole first load, including the available amount.
                initData();
            }
        });


        mrl_refresh_layout = (MallRefreshLayout) findViewById(2131232108);
        // Pull-to-refresh stays off for good; load-more starts off and is switched on by showList
        // only while fewer records are shown than the total.
        mrl_refresh_layout.setEnableRefresh(false);
        mrl_refresh_layout.setEnableLoadMore(false);
        mrl_refresh_layout.setNoMoreData(false);
        mrl_refresh_layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadBalanceList();
            }
        });

        rv = (RecyclerView) findViewById(2131232296);
        rv.setLayoutManager(new LinearLayoutManager(this));
        initData();
    }


    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case 2131230825:
                finish();
                break;
            case R.id.right_icon:
                // The help page address comes from the app config's balance prompt.
                WebNavigator.getInstance().startWebView(this, null, null, ConfigUtils.getInstance().getConfig(this).getBalancePromt());
                break;
            case 2131230812:
                // batchLists may still be null here if the amount has not loaded yet or the
                // balance status was 1.
                UserProvider.getInstance().toIntegralPeriod(context, batchLists);
                break;
            case 2131231643:
                // Tapping the empty view retries the first page with the action loading indicator,
                // without reloading the amount.
                pageNum = 1;
                showActionLoading();
                loadBalanceList();
                break;

        }
    }

    @Override
    public void showAvailableAmount(RespBalance data) {
        if (null != data) {
            // Status 1 shows zero and the empty background image and hides the period view;
            // batchLists is not updated in that case.
            if (data.getBalanceStatus() == 1) {
                ((TextView) findViewById(2131232634)).setText("0.00");
                findViewById(2131231645).setBackgroundResource(2131165325);
                View nullBg = findViewById(2131231267);
                nullBg.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(nullBg, View.VISIBLE);
                ((ImageView) findViewById(2131231267)).setImageResource(2131165515);
                View period = findViewById(2131230812);
                period.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(period, View.GONE);
            } else {
                findViewById(2131231645).setBackgroundResource(2131165324);
                View nullBg = findViewById(2131231267);
                nullBg.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(nullBg, View.GONE);
                // Any other status shows the formatted available amount and keeps the batch list
                // for the period screen; the period view is shown only when the reply carries
                // non-empty text.
                int totalAmount = data.getAvailableAmount();
                batchLists = data.getBatchList();
                ((TextView) findViewById(2131232634)).setText(PriceFormatter.getInstance().formatAmount(totalAmount));
                String bubble = data.getText();
                if (!StringUtils.isEmpty(bubble)) {
                    View period = findViewById(2131230812);
                    period.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(period, View.VISIBLE);
                    ((TextView) findViewById(2131230812)).setText(bubble);
                } else {
                    View period = findViewById(2131230812);
                    period.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(period, View.GONE);
                }
            }
        }
    }

    @Override
    public void showBalanceInfo(RespBalanceDetial data) {
        dismissActionLoading();
        if (mrl_refresh_layout != null) {
            mrl_refresh_layout.finishRefresh(0);
            mrl_refresh_layout.finishLoadMore(0);
        }
        if (null == recordList) {
            recordList = new ArrayList<>();
        }
        // A missing or empty page shows the empty view only when nothing has loaded yet, so an
        // empty later page keeps the rows already shown.
        if (null == data || data.getRecord() == null || data.getRecord().size() <= 0) {
            if (null == recordList || recordList.size() <= 0) {
                showNullView();
            }
        } else {
            // The page counter moves on only when records come back, so an empty page is requested
            // again next time.
            pageNum++;
            recordList.addAll(data.getRecord());
            // Total stays 0 when there is no page info, which makes showList treat the list as
            // complete.
            int total = 0;
            if (null != data.getPage()) {
                total = data.getPage().getTotal();
            }
            showList(recordList, total);
        }
    }

    private void showList(List<RespBalanceList> list, int total) {
        if (null == list) {
            return;
        }
        if (null == rv) {
            rv = (RecyclerView) findViewById(2131232296);
            rv.setLayoutManager(new LinearLayoutManager(this));
        }
        View noBalanceView = findViewById(2131231643);
        noBalanceView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(noBalanceView, View.GONE);
        // The list counts as complete once its size reaches the total, for example 20 of 20, or
        // any size with a total of 0; load-more is then turned off and the footer shown, while 10
        // of 25 turns load-more on.
        boolean showFooter = (list.size() >= total);
        if (showFooter) {
            mrl_refresh_layout.setEnableLoadMore(false);
            mrl_refresh_layout.setNoMoreData(false);
        } else {
            mrl_refresh_layout.setEnableLoadMore(true);
        }
        // The adapter is attached on the first call only; later calls replace its records and
        // refresh it.
        if (rv.getAdapter() == null) {
            getAdapter().setRecords(list);
            getAdapter().setFooterVisible(showFooter);
            rv.setAdapter(getAdapter());
            rv.getAdapter().notifyDataSetChanged();
        } else {
            ((BalanceListAdapter) rv.getAdapter()).setRecords(list);
            ((BalanceListAdapter) rv.getAdapter()).setFooterVisible(showFooter);
            rv.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Creates the adapter once; a row click opens the detail screen for that record's trade
     * sequence.
     */
    public BalanceListAdapter getAdapter() {
        if (adapter == null) {
            adapter = new BalanceListAdapter(this);
            adapter.setItemClickCallback(new OnItemClickListener<RespBalanceList>() {
                @Override
                public void onItemClick(RespBalanceList data) {
                    UserProvider.getInstance().toIntegralDetail(BalanceDetialActivity.this, data.getTradeSeq());
                }
            });
        }
        return adapter;
    }

    /**
     * Only shows the empty view; the list is not hidden here.
     */
    private void showNullView() {
        View noBalanceView = findViewById(2131231643);
        noBalanceView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(noBalanceView, View.VISIBLE);
    }
}
