/*
 * Shows one category of user messages, chosen by the integer "msg_type" intent extra, as a paged
 * list in a pull-to-refresh RecyclerView. onCreate reads the type, initAction picks the title and
 * adapter for that type, and initData marks the type read and asks the presenter for the current
 * page. The presenter answers through showMessageInfo, which appends each page to the shared
 * messageInfos list, advances pageNum and sets isNoMore once the list size equals the reported
 * total; onRefresh resets that state before fetching again. Platform notices (type 5) open in a
 * right-side drawer instead of running an action, and back closes that drawer before leaving.
 */
package com.sollario.mall.user.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.mvp.MvpMallBaseActivity;
import com.sollario.mall.base.utils.TextViewUtils;
import com.sollario.mall.base.widget.mallRefreshLayout.MallRefreshLayout;
import com.sollario.mall.user.adapter.message.BaseMessageAdapter;
import com.sollario.mall.user.adapter.message.LogisticsAdapter;
import com.sollario.mall.user.adapter.message.NotificationAdapter;
import com.sollario.mall.user.adapter.message.PlatformNoticeAdapter;
import com.sollario.mall.user.adapter.message.PreferencetialAdapter;
import com.sollario.mall.user.model.entity.response.MessageInfo;
import com.sollario.mall.user.model.entity.response.UserMessageInfo;

import app.refresh.OnRefreshListener;
import app.refresh.RefreshLoadMoreListener;

import app.statusbar.StatusBarUtils;

import app.user.presenter.MessageListPresenter;

import app.util.StringUtils;

import app.user.view.MessageListView;
import listener.OnItemClickListener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.List;

public class PreferentialActivity  extends MvpMallBaseActivity<MessageListView, MessageListPresenter> implements MessageListView, View.OnClickListener, OnRefreshListener, RefreshLoadMoreListener {

    /**
     * Message category from the "msg_type" extra; a missing extra gives 0, which matches no case
     * in initAction, so no adapter is set.
     */
    private int messageType;
    private RecyclerView recyclerView;
    private MallRefreshLayout refreshLayout;
    /**
     * Items gathered across pages. Null means nothing has loaded since start or the last refresh;
     * the first non-empty page's list is assigned directly and later pages are added to it.
     */
    private List<MessageInfo> messageInfos;
    private BaseMessageAdapter messageAdapter;
    public DrawerLayout drawerLayout;

    /**
     * Set by onRefresh so the next response takes the finishRefresh branch in showData or
     * showMessageInfo instead of finishLoadMore(0); cleared once that branch runs.
     */
    private boolean isRefresh;
    /**
     * Becomes true when the loaded count equals the server total; showData passes its negation to
     * setEnableLoadMore and uses it for the adapter footer.
     */
    private boolean isNoMore;
    /**
     * Next page to request, starting at 1; it only grows after a non-empty page arrives, so an
     * empty or failed load-more asks for the same page again.
     */
    protected int pageNum = 1;
    protected int pageSize = 8;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preferential);
        messageType = getIntent().getIntExtra("msg_type", 0);
        initView();
        initAction();
        initData();
    }

    @Override
    public void initView() {
        super.initView();
        drawerLayout = (DrawerLayout) findViewById(R.id.mainDrawerLayout);
        // The right drawer is locked closed so the user cannot swipe it open;
        // showPlatformMsgDetail opens it from code.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
        drawerLayout.setFocusableInTouchMode(false);
    }

    private void initAction() {
        StatusBarUtils.setLightStatusBar(this, true);
        // On KitKat and later the title bar is padded down by the status bar height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            findViewById(R.id.id_title).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
        refreshLayout = (MallRefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        // Types 3 and 4 share the same adapter class. Any other type leaves messageAdapter null,
        // so the list gets no adapter and no click listener.
        switch (messageType) {
            case 1:
                ((TextView) findViewById(R.id.id_title_tv)).setText("通知消息");
                messageAdapter = new NotificationAdapter(context);
                break;
            case 2:
                ((TextView) findViewById(R.id.id_title_tv)).setText("物流助手");
                messageAdapter = new LogisticsAdapter(context);
                break;
            case 3:
                ((TextView) findViewById(R.id.id_title_tv)).setText("优惠促销");
                messageAdapter = new PreferencetialAdapter(context);
                break;
            case 4:
                ((TextView) findViewById(R.id.id_title_tv)).setText("商品提醒");
                messageAdapter = new PreferencetialAdapter(context);

                break;
            case 5:
                ((TextView) findViewById(R.id.id_title_tv)).setText("平台公告");
                messageAdapter = new PlatformNoticeAdapter(context);
                break;
        }

        if (messageAdapter != null) {
            recyclerView.setAdapter(messageAdapter);
            messageAdapter.setListener(onItemClickListener);
        }

        findViewById(R.id.back).setOnClickListener(this);
        // The retry on the error view reruns initData, which fetches with the current pageNum
        // rather than resetting it.
        setOnErrorClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                initData();
            }
        });
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshLoadMoreListener(this);
        }
    }

    /**
     * Shows loading, marks this message type read, then fetches page pageNum. If the presenter is
     * null, nothing is requested and no loading is shown.
     */
    private void initData() {
        if (presenter != null) {
            showLoading();
            getPresenter().markMessagesRead(messageType);

            presenter.fetchMessageInfo(messageType, pageSize, pageNum);
        }
    }

    /**
     * Platform notices (type 5) are shown in the drawer; every other type hands the item's action
     * type and action data to the presenter's doMessageAction.
     */
    private OnItemClickListener<MessageInfo> onItemClickListener = new OnItemClickListener<MessageInfo>() {
        @Override
        public void onItemClick(MessageInfo messageInfo) {
            if (messageInfo != null) {
                if (5 == messageType) {
                    showPlatformMsgDetail(messageInfo);
                } else {
                    //跳转对应的页面
                    if (presenter != null) {
                        presenter.doMessageAction(messageInfo.getActionType(), messageInfo.getActionData());
                    }
                }

            }
        }
    };

    /**
     * Picks finishRefresh or finishLoadMore(0) on the refresh layout by isRefresh, clearing the
     * flag. It passes !isNoMore to setEnableLoadMore, then gives the adapter the whole accumulated
     * list and shows the footer once no pages remain.
     */
    private void showData() {
        if (refreshLayout != null){
            if (isRefresh) {
                refreshLayout.finishRefresh();
                isRefresh = false;
            } else {
                refreshLayout.finishLoadMore(0);
            }
            refreshLayout.setEnableLoadMore(!isNoMore);

        }
        if (messageAdapter != null){
            messageAdapter.setMessages(messageInfos);
            messageAdapter.setFooterShown(isNoMore);
        }
    }

    /**
     * Rebuilds the drawer content on every click: clears mainRightView, inflates a fresh message
     * view, and fills title and content, using an empty string when a value is empty. Any
     * exception from these views is caught and logged.
     */
    private void showPlatformMsgDetail(MessageInfo messageInfo) {
        if (messageInfo == null) return;
        try {
            // The drawer opens before its contents are built, so a failure below leaves it open.
            drawerLayout.openDrawer(Gravity.RIGHT);
            FrameLayout layout = (FrameLayout) findViewById(R.id.mainRightView);
            // Clearing first keeps an earlier notice from stacking under the new one.
            layout.removeAllViews();
            View view = LayoutInflater.from(context).inflate(R.layout.right_view_msgview, null, false);
            ((TextView)view.findViewById(R.id.id_msg_title_tv)).setText(StringUtils.isEmpty(messageInfo.getTitle()) ? "" : messageInfo.getTitle());
            ((TextView)view.findViewById(R.id.id_msg_title_tv)).getPaint().setFakeBoldText(true);
            ((TextView)view.findViewById(R.id.id_msg_content_tv)).setText(StringUtils.isEmpty(messageInfo.getContent()) ? "" : messageInfo.getContent());

            TextViewUtils.initAutoSplitTextView((TextView) view.findViewById(R.id.id_msg_content_tv));

            layout.addView(view);
        } catch (Exception e) {
            Logger.e("MallBaseActivity", "showPlatformMsgDetail  : " + e.getMessage());
        }

    }

    /**
     * Pull-to-refresh drops the accumulated list and paging flags so the coming response replaces
     * the list instead of appending, and it asks for page 1 explicitly.
     */
    @Override
    public void onRefresh(RefreshLayout refreshlayout) {

        isRefresh = true;
        isNoMore = false;
        messageInfos = null;
        pageNum = 1;

        if (presenter != null) {
            presenter.fetchMessageInfo(messageType, pageSize, 1);
        }
    }

    /**
     * Asks for pageNum, which the last non-empty response already advanced.
     */
    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        if (presenter != null) {
            presenter.fetchMessageInfo(messageType, pageSize, pageNum);
        }

    }

    @Override
    public MessageListPresenter createPresenter() {
        return new MessageListPresenter(this);
    }

    /**
     * Example with total 20 and pageSize 8: the pages bring the list to 8, 16, then 20 items; on
     * the third page the size equals the total, isNoMore turns true, and pageNum ends at 4.
     */
    @Override
    public void showMessageInfo(UserMessageInfo messageInfo) {
        dismissLoading();
        if (messageInfo.getMessageInfos() != null && messageInfo.getMessageInfos().size() > 0) {
            if (messageInfos == null) {
                messageInfos = messageInfo.getMessageInfos();
            } else {
                messageInfos.addAll(messageInfo.getMessageInfos());
            }
            if (messageInfos.size() == messageInfo.getTotal()) {
                isNoMore = true;
            }
            showData();
            pageNum++;
        } else {
            // An empty first page shows the error view; an empty later page leaves the list as it
            // is and only settles the refresh layout.
            if (pageNum == 1) {
                showErrorView(null);
            }
            if (refreshLayout != null){
                if (isRefresh) {
                    refreshLayout.finishRefresh();
                    isRefresh = false;
                } else {
                    refreshLayout.finishLoadMore(0);
                }


            }

        }
    }

    @Override
    public void showErrorView(String msg) {
        // Platform notices get their own empty icon and text; other types forward msg, which is
        // null when called from showMessageInfo.
        if (5 == messageType) {
            super.showErrorView(R.drawable.default_empty_big_icon, "暂无平台公告～");
        } else {
            super.showErrorView(msg);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.back:{
                back();
                break;
            }
        }
    }

    /**
     * The back key's down event goes to back() and is consumed, so an open drawer closes first;
     * all other key events take the default dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }


    /**
     * Closes the right drawer if it is open; otherwise it falls through to the normal back
     * handling.
     */
    public void back() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }
}
