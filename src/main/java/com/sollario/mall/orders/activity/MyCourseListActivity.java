/*
 * Shows the signed-in user's courses as a paged, pull-to-refresh list, asking the presenter for
 * ten items per page and adding each page to dataList. The presenter answers through okCourseList
 * or failCourseList. These either render the list or show an empty or error view, and both always
 * end in loadComplete, which stops the refresh or load-more animation and turns load-more on or
 * off. In the empty state, the button opens a target given by actionType and actionData, which are
 * fetched on demand through loadCourseListAction. The login event triggers a full reload.
 */
package com.sollario.mall.orders.activity;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.order.presenter.CourseListPresenter;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.sollario.mall.base.camera.CameraDimenUtils;
import com.sollario.mall.base.mvp.MvpMallBaseActivity;
import com.sollario.mall.base.utils.ListUtils;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.base.widget.mallRefreshLayout.MallRefreshLayout;
import com.sollario.mall.orders.R;
import com.sollario.mall.orders.adapter.MyCourseListAdapter;
import com.sollario.mall.orders.model.entity.AttrItem;
import com.sollario.mall.orders.model.entity.MyCourse;
import com.sollario.mall.orders.model.entity.RespCourseList;
import com.sollario.mall.orders.model.entity.RespCourseListAction;

import app.refresh.RefreshLoadMoreListener;

import action.ActionRouter;

import app.navigation.address.UserProvider;

import java.util.List;

import app.location.service.UserManager;

import orders.ui.CourseListView;

import app.event.EventNotifier;

import app.statusbar.StatusBarUtils;

import app.util.StringUtils;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class MyCourseListActivity extends MvpMallBaseActivity<CourseListView, CourseListPresenter> implements CourseListView, RefreshLoadMoreListener, View.OnClickListener {

    public static final String TAG = "MyCourseListActivity";
    private MallRefreshLayout refreshLayout;
    private RecyclerView rv;
    private MyCourseListAdapter adapter;
    /**
     * Next page to request. It starts at 1 and goes up only after a non-empty page is appended, so
     * a failed or empty response makes the next load-more ask for the same page again.
     */
    private int pageNum = 1;
    /**
     * isNoMore switches load-more off once every item is loaded. isRefresh tells loadComplete
     * whether to finish a pull-to-refresh (and scroll to the top) or a load-more.
     */
    private boolean isNoMore = false, isRefresh = false;
    /**
     * Items gathered across pages. Null or empty means nothing is shown yet, and the result
     * callbacks use that to choose between a full-screen empty or error view and a toast.
     */
    private List<MyCourse> dataList;
    private Handler handler;
    //跳转
    private String actionType;
    private String actionData;
    /**
     * Set when the empty-view button is tapped before actionType is known, so okCourseListAction
     * navigates as soon as the target arrives.
     */
    private boolean isNeedJump;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.commom_refresh_recyclerview_layout);
        initView();
        initEvent();
        // init runs last because it may call failCourseList, which needs refreshLayout and the
        // reload view that initView sets up.
        init();
    }

    @Override
    public void initView() {
        StatusBarUtils.setLightStatusBar(MyCourseListActivity.this, true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            findViewById(R.id.layout_root).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
        // Subscribes to the login event, which onEvent handles; onDestroy removes the
        // subscription.
        EventNotifier.getInstance().registerSubscriber(EventType.EventType_Login, this);
        ((TextView) findViewById(R.id.tv_title)).setText("我的课程");
        refreshLayout = (MallRefreshLayout) findViewById(R.id.refresh_layout);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) refreshLayout.getLayoutParams();
        lp.topMargin = CameraDimenUtils.dp2px(10);

        rv = (RecyclerView) findViewById(R.id.recycler_view);
        rv.setLayoutManager(new LinearLayoutManager(context));
        adapter = new MyCourseListAdapter(context);
        adapter.setFooterText("- 没有更多数据了 -");
        rv.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventNotifier.getInstance().refreshSubscribers(this);
    }

    private void initEvent() {
        refreshLayout.setOnRefreshLoadMoreListener(this);
        setOnErrorClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                initData();
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    private void init() {
        // When the user is not logged in, the login screen opens and failCourseList gets code "-1"
        // with an empty dataList, so the network-error view is shown instead of the no-course
        // view.
        if (!UserManager.getInstance().isLogin(context)) {
            UserProvider.getInstance().toLogin(context);
            failCourseList("-1", "系统异常，请重试");
        } else {
            initData();
        }
    }

    private void initData() {
        //显示加载框
        showLoading();
        // Starts again from page 1 with an empty list, so the next okCourseList rebuilds the whole
        // list.
        pageNum = 1;
        isNoMore = false;
        if (dataList != null) {
            dataList.clear();
        }
        refreshData();
    }

    private void back() {
        finish();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The back key is handled on press-down by finishing the activity and consuming the event,
        // so super never sees it.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    back();
                    return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onEvent(int Key, Object data) {
        super.onEvent(Key, data);
        if (EventType.EventType_Login == Key) { //重新加载一次数据
            initData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventNotifier.getInstance().removeSubscriber(this);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Pull-to-refresh drops the list reference, so the first page of the response replaces the
        // old items in okCourseList. isRefresh makes loadComplete end the refresh animation and
        // scroll to the top.
        isRefresh = true;
        isNoMore = false;
        pageNum = 1;
        dataList = null;
        refreshData();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        // Load-more reuses the current pageNum, which okCourseList already advanced after the last
        // successful page.
        refreshData();
    }

    private void refreshData() {
        // Page size is fixed at 10. The result comes back later in okCourseList or failCourseList.
        getPresenter().fetchCourseList(pageNum, 10);
    }

    private void loadComplete() {
        if (refreshLayout != null) {
            if (isRefresh) {
                // Posted rather than run inline, so the scroll to the top happens after this
                // callback has returned.
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (rv != null) {
                            rv.scrollToPosition(0);
                        }
                    }
                });
                refreshLayout.finishRefresh(0);
                isRefresh = false;
            } else {
                refreshLayout.finishLoadMore(0);
            }

            // Load-more stays on until isNoMore is set, for example when dataList reaches the
            // total or when a later page returns "6003".
            refreshLayout.setEnableLoadMore(!isNoMore);
        }
        dismissActionLoading();
        dismissLoading();
    }

    @Override
    public void okCourseList(RespCourseList respCourseList) {

        dismissLoading();
        // With a null response, the empty view appears only if nothing is shown yet; otherwise a
        // toast appears and the existing list stays visible.
        if (respCourseList == null) {
            if (ListUtils.isEmpty(dataList)) {
                showNoCourse();
            } else {
                ToastUtils.showShortToast(context, "系统异常，请重试");
            }
            loadComplete();
        } else {
            List<MyCourse> list = respCourseList.getList();
            int total = respCourseList.getPage().getTotal();
            if (ListUtils.isEmpty(list)) {
                if (ListUtils.isEmpty(dataList)) {
                    showNoCourse();
                } else {
                    ToastUtils.showShortToast(context, "系统异常，请重试");
                }
                loadComplete();
            } else {
                // The first page adopts the returned list object itself, and later pages are
                // appended to it.
                if (dataList == null) {
                    dataList = list;
                } else {
                    dataList.addAll(list);
                }
                pageNum++;
                // Example: with total 25, pages of 10, 10 and 5 come in; after the third, size 25
                // >= 25, so isNoMore is set and the footer shows. A total of 0 never ends paging
                // here.
                if ((total > 0 && dataList.size() >= total) || ListUtils.isEmpty(list)) {
                    isNoMore = true;
                }
                showList();
            }
        }
    }

    private void showNoCourse() {
        // Reuses the shared error layout as the empty state. The reload button is restyled into a
        // link whose tap navigates, replacing any earlier click handler.
        showErrorView(R.drawable.ic_no_data, "您还没有任何课程哦～");
        View reloadView = findViewById(R.id.tv_reload);
        reloadView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(reloadView, View.VISIBLE);
        ((TextView) findViewById(R.id.tv_reload)).setText("去“知识超市”看看");
        ((TextView) findViewById(R.id.tv_reload)).setTextColor(getResources().getColor(com.bytedance.sdk.openadsdk.R.color.white));
        findViewById(R.id.tv_reload).setBackground(getResources().getDrawable(R.drawable.btn_round_hotel_search_orange));
        findViewById(R.id.tv_reload).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // If the target is already known it opens at once. Otherwise the tap is marked as
                // pending, a loading view is shown and the target is requested, and
                // okCourseListAction finishes the jump.
                if (!StringUtils.isEmpty(actionType)) {
                    ActionRouter.getInstance().navigate(context, actionType, actionData, TAG);
                } else {
                    isNeedJump = true;
                    showActionLoading();
                    getPresenter().loadCourseListAction();
                }
            }
        });
        // Fetches the target in advance so a later tap can navigate without waiting.
        if (StringUtils.isEmpty(actionType)) {
            getPresenter().loadCourseListAction();
        }
    }

    @Override
    public void failCourseList(String code, String error) {
        if (ListUtils.isEmpty(dataList)) {
            // On the first page, "6003" shows the empty view. Any other code shows the
            // network-error view and restyles the button back into a reload button, undoing the
            // styling from showNoCourse.
            if ("6003".equals(code)) { //无课程
                showNoCourse();
            } else {
                showErrorView("网络异常，请检查网络或重新加载", true);
                ((TextView) findViewById(R.id.tv_reload)).setText("重新加载");
                ((TextView) findViewById(R.id.tv_reload)).setTextColor(getResources().getColor(R.color.color_2d2d2d));
                findViewById(R.id.tv_reload).setBackground(getResources().getDrawable(R.drawable.btn_round_white));
            }
        } else {
            if ("6003".equals(code)) {
                // A "6003" after pages are already shown counts as the end of the list: the footer
                // appears and loadComplete then switches load-more off.
                isNoMore = true;
                if (adapter != null) {
                    adapter.setFooterShown(true);
                }
            } else {
                ToastUtils.showShortToast(context, StringUtils.isEmpty(error) ? "系统异常，请重试" : error);
            }
        }
        loadComplete();
    }

    public void showList() {
        if (adapter != null) {
            // The footer shows only when no more pages remain.
            adapter.setFooterShown(isNoMore);
            adapter.setCourses(dataList);
        }
        loadComplete();
    }

    /**
     * Created on first use by loadComplete and reused afterwards.
     */
    private Handler getHandler() {
        if (handler == null) {
            handler = new Handler();
        }
        return handler;
    }

    @Override
    public CourseListPresenter createPresenter() {
        return new CourseListPresenter(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.iv_back) {
            back();
        }
    }

    @Override
    public void okCourseListAction(RespCourseListAction respCourseListAction,String error) {

        dismissActionLoading();
        // If the attribute list is missing or empty, the error text is shown and the stored target
        // is left unchanged.
        if (respCourseListAction == null || ListUtils.isEmpty(respCourseListAction.getList())) {
            ToastUtils.showShortToast(context, error);
        } else {
            for (AttrItem attrItem : respCourseListAction.getList()) {
                // Attribute id 2 supplies actionType and id 3 supplies actionData; if an id
                // repeats, the last value wins.
                if (attrItem.getAttrId() == 2) {
                    actionType = attrItem.getAttrValue();
                }
                if (attrItem.getAttrId() == 3) {
                    actionData = attrItem.getAttrValue();
                }
            }
            // Navigates only when a tap is pending. A request made in advance from showNoCourse
            // just stores the values.
            if (isNeedJump) {
                isNeedJump = false;
                ActionRouter.getInstance().navigate(context, actionType, actionData, TAG);
            }
        }
    }
}
