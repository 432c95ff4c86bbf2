/*
 * Shows a paged list of delay records for one card and, when a record is tapped, fills and opens a
 * right-side drawer with that record's details. The card number comes from the intent. initData
 * restarts at page 1 and asks the presenter for data. okDelayList is the CardDelayView callback
 * that receives each page, appends it, advances page and decides whether loading more is still
 * allowed. Pull-to-refresh and load-more call the same presenter method with the shared page and
 * size fields, and both the back key and the back button go through back().
 */
package com.sollario.mall.deductible.card.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.sollario.mall.base.mvp.MvpMallBaseActivity;
import com.sollario.mall.base.utils.DateUtils;
import com.sollario.mall.base.utils.ListUtils;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.base.widget.mallRefreshLayout.MallRefreshLayout;
import com.sollario.mall.deductible.card.adapter.CardDelayListAdapter;
import com.sollario.mall.deductible.card.layoutManager.WrapContentLinearLayoutManager;
import com.sollario.mall.deductible.card.model.enity.response.CardDelayRecord;
import com.sollario.mall.deductible.card.model.enity.response.RespCardDelayRecord;

import app.refresh.RefreshLoadMoreListener;
import card.presenter.CardDelayPresenter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import app.statusbar.StatusBarUtils;
import app.util.StringUtils;
import app.card.view.CardDelayView;

import java.util.List;

/**
 * 延期记录
 */
public class CardDelayRecordActivity extends MvpMallBaseActivity<CardDelayView, CardDelayPresenter> implements CardDelayView, View.OnClickListener {

    private static final String TAG = "CardDelayRecordActivity";
    public static final String KEY_CARD_NUM = "card_num";
    public DrawerLayout drawerLayout;
    private MallRefreshLayout refreshLayout;
    private CardDelayListAdapter adapter;
    /**
     * Records gathered across pages. It stays null until the first non-empty page arrives; from
     * then on it is the list object from that response, and later pages are appended to it.
     */
    private List<CardDelayRecord> dataList;
    private String cardNum;
    /**
     * Set once the loaded count reaches the server total. Only onRefresh clears it again.
     */
    private boolean isNoMore = false;
    /**
     * page is the next page to request. okDelayList advances it only when a page brought records,
     * so an empty or null response leaves it unchanged and the next request asks for the same
     * page. size is fixed at 15 records per request.
     */
    protected int page = 1, size = 15;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131427357);
        subTAG = TAG;
        // Order matters: initView reads cardNum and creates the adapter, initData then uses
        // cardNum for the first fetch, and initEvent attaches listeners to the adapter and refresh
        // layout created earlier.
        initView();
        initData();
        initEvent();
    }

    @Override
    public CardDelayPresenter createPresenter() {
        return new CardDelayPresenter(this);
    }

    @Override
    public void initView() {
        cardNum = getIntent().getStringExtra(KEY_CARD_NUM);
        StatusBarUtils.setLightStatusBar(this, true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            findViewById(2131231508).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
        ((TextView) findViewById(2131232421)).setText("延期记录");
        drawerLayout = findViewById(2131231030);
        // The detail drawer is locked closed so a swipe cannot open it. Only showConsumeDetailView
        // opens it, and back() closes it.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
        drawerLayout.setFocusableInTouchMode(false);
        refreshLayout = findViewById(2131232108);
        RecyclerView recyclerView = findViewById(2131232169);
        //设置底线
        findViewById(2131231274).setVisibility(View.GONE);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(context));
        adapter = new CardDelayListAdapter(CardDelayRecordActivity.this);
        recyclerView.setAdapter(adapter);
    }

    public void initData() {
        if (dataList != null) {
            dataList.clear();
        }
        page = 1;
        // Without a card number no request is made. The error view appears instead, and its click
        // handler (set in initEvent) runs initData again.
        if (!StringUtils.isEmpty(cardNum)) {
            showLoading();
            getPresenter().fetchCardDelayList(cardNum, page, size);
        } else {
            showErrorView(null);
        }
    }

    public void initEvent() {
        findViewById(2131230825).setOnClickListener(this);
        setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initData();
            }
        });
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshLoadMoreListener(new RefreshLoadMoreListener() {
                @Override
                public void onLoadMore(RefreshLayout refreshLayout) {
                    // Uses the current page value, which okDelayList has already moved one past
                    // the last page it received.
                    getPresenter().fetchCardDelayList(cardNum, page, size);
                }

                @Override
                public void onRefresh(RefreshLayout refreshLayout) {
                    // A refresh resets the paging state and drops the shown records before asking
                    // for page 1 again.
                    isNoMore = false;
                    page = 1;
                    if (ListUtils.isNotEmpty(adapter.getRecords())) {
                        adapter.getRecords().clear();
                    }
                    getPresenter().fetchCardDelayList(cardNum, page, size);
                }
            });
        }
        if (adapter != null) {
            adapter.setDelayListener(new CardDelayListAdapter.OnDelayClickListener() {
                @Override
                public void onDelayClick(CardDelayRecord item) {
                    // The title switches to the detail caption before the drawer fields are filled
                    // from the tapped item.
                    showConsumeDetailView();
                    CardDelayRecordActivity.this.showConSumeDetail(item);
                }
            });
        }
    }

    //返回建回退处理
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Only the down event of the back key is consumed and routed to back(). All other keys
            // and actions go to the default dispatch.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                back();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public void back() {
        // When the detail drawer is open, back restores the list title and closes the drawer
        // instead of leaving the activity.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            ((TextView) findViewById(2131232421)).setText("延期记录");
            drawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void okDelayList(RespCardDelayRecord data) {
        dismissLoading();
        // The refresh spinner is stopped on every response, whether it succeeds, is empty or
        // fails.
        refreshLayout.finishRefresh();
        //数据异常
        if (data == null) {
            //数据为空展示空布局
            if (ListUtils.isEmpty(dataList)) {
                // A null response with nothing loaded yet shows the empty layout. With data
                // already shown, only a toast appears and the load-more indicator is finished.
                showErrorView(2131165531, "暂无延期数据~");
            } else {
                ToastUtils.showShortToast(context, "系统异常，请重试");
                refreshLayout.finishLoadMore(0);
            }
        } else {
            List<CardDelayRecord> tempList = data.getList();
            int total = data.getPage().getTotal();
            //数据为空的情况
            if (ListUtils.isEmpty(tempList)) {
                if (ListUtils.isEmpty(dataList)) {
                    showErrorView(2131165531, "暂无延期数据~");
                } else {
                    isNoMore = true;
                    refreshLayout.setEnableLoadMore(false);
                    adapter.setFooterVisible(true);
                    refreshLayout.finishLoadMore(0);
                }
            } else {
                if (dataList == null) {
                    dataList = tempList;
                } else {
                    dataList.addAll(tempList);
                }
                // page advances only after records were added, so the next load-more asks for the
                // following page.
                page++;
                //判断是否加载完成
                if (total > 0 && dataList.size() >= total) {
                    isNoMore = true;
                }
                refreshLayout.setEnableLoadMore(!isNoMore);
                adapter.setFooterVisible(isNoMore);
                refreshLayout.finishLoadMore(0);
                adapter.setRecords(dataList);
            }
        }
    }

    /**
     * Postpone type 1 and 2 get their own labels, and any other value leaves the label blank. Date
     * and day fields that are zero or negative also stay blank. createdAt is multiplied by 1000
     * before formatting, while the two end dates are passed to formatDate unchanged.
     */
    private void showConSumeDetail(CardDelayRecord item) {
        if (item != null) {
            if (item.getPostponeType() == 1) {
                ((TextView) findViewById(2131232535)).setText("免费延期");
            } else if (item.getPostponeType() == 2) {
                ((TextView) findViewById(2131232535)).setText("付费延期");
            } else {
                ((TextView) findViewById(2131232535)).setText("");
            }
            ((TextView) findViewById(2131232536)).setText(item.getOriginEndDate() > 0 ? DateUtils.formatDate(item.getOriginEndDate()) : "");
            ((TextView) findViewById(2131232537)).setText(item.getCreatedAt() > 0 ? DateUtils.formatDateTime(item.getCreatedAt() * 1000L) : "");
            ((TextView) findViewById(2131232539)).setText(item.getExpiredDays() > 0 ? (item.getExpiredDays() + "天") : "");
            ((TextView) findViewById(2131232540)).setText(item.getNewEndDate() > 0 ? DateUtils.formatDate(item.getNewEndDate()) : "");
        }
    }

    private void showConsumeDetailView() {
        ((TextView) findViewById(2131232421)).setText("延期详情");
        drawerLayout.openDrawer(Gravity.RIGHT);
    }

    @Override
    public void onClick(View v) {
        // The only click handled is the back button, which goes through back() just like the back
        // key.
        switch (v.getId()) {
            case 2131230825:
                back();
                break;
        }
    }
}
