/*
 * Shows the user's after-sales service records as a paged list, ten rows per request, with
 * pull-to-refresh and load-more. Every request goes through loadData to the presenter, which
 * answers asynchronously in okServiceList or showError; both paths end in loadComplete, which
 * stops the running animation and hides the loading views. pageNum, isNoMore, isRefresh and
 * dataList are the shared paging state read and written by these callbacks. Tapping a row opens
 * that order's view through OrderProvider.
 */
package com.sollario.mall.orders.activity;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.sollario.mall.base.mvp.MvpMallBaseActivity;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.base.widget.mallRefreshLayout.MallRefreshLayout;
import com.sollario.mall.orders.R;
import com.sollario.mall.orders.adapter.AfterSalesListAdapter;
import com.sollario.mall.orders.model.entity.ServiceItem;
import com.sollario.mall.orders.model.entity.ServiceList;

import app.refresh.RefreshLoadMoreListener;
import app.event.EventNotifier;
import app.order.OrderProvider;
import app.order.presenter.AfterServicePresenter;
import app.callback2.ItemCallback;
import app.statusbar.StatusBarUtils;
import app.util.StringUtils;
import orders.ui.ServiceListView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.List;

public class AfterSalesListActivity extends MvpMallBaseActivity<ServiceListView, AfterServicePresenter> implements ServiceListView, RefreshLoadMoreListener, View.OnClickListener {
    public static final String TAG = "AfterServiceActivity";
    /**
     * The next page to request. It starts at 1 and grows by one only after a page that contains
     * rows arrives, so a failed or empty response asks for the same page again.
     */
    private int pageNum = 1;
    /**
     * Becomes true when the loaded count reaches the server total, or when code 6003 arrives while
     * rows are shown. onRefresh and initData reset it. It controls both the footer and whether load-more
     * stays enabled.
     */
    private boolean isNoMore = false;
    /**
     * Stays true from onRefresh until the next loadComplete, so that loadComplete finishes the
     * refresh animation rather than the load-more one.
     */
    private boolean isRefresh = false;

    private MallRefreshLayout refreshLayout;
    private RecyclerView rv;
    private AfterSalesListAdapter adapter;
    /**
     * Null until the first non-empty page arrives. That page's own list is then adopted, and later
     * pages are appended to it.
     */
    private List<ServiceItem> dataList;
    private Handler handler;
    /**
     * Created lazily on first use. The no-argument Handler binds to the looper of the calling
     * thread, which is the main thread here.
     */
    private Handler getHandler() {
        if (handler == null) {
            handler = new Handler();
        }
        return handler;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ly_service_list);
        // initView must run before initEvent, because initEvent uses refreshLayout and adapter.
        initView();
        initEvent();
        initData();
    }

    /**
     * Reloads everything from page 1 behind the page-level loading view. Unlike onRefresh, it
     * empties dataList in place.
     */
    private void initData() {
        showLoading();
        pageNum = 1;
        isNoMore = false;
        if (dataList != null)
            dataList.clear();
        loadData();
    }

    /**
     * The order status and H5 order status events both lead to a full reload in onEvent.
     */
    private void initEvent() {
        //注册事件
        EventNotifier.getInstance().registerSubscribers(new int[]{EventType.EventType_Order_Update_Status, EventType.EventType_Order_Update_Status_H5}, this);

        refreshLayout.setOnRefreshLoadMoreListener(this);
        setOnErrorClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                initData();
            }
        });
        findViewById(R.id.img_back).setOnClickListener(this);
        adapter.setSelectionListener(new ItemCallback<ServiceItem>() {
            @Override
            public void accept(ServiceItem serviceItem) {

            }
        });
        adapter.setItemClickListener(new ItemCallback<ServiceItem>() {
            @Override
            public void accept(ServiceItem Item) {
                // Passes the service id, order id and service status of the tapped row to
                // OrderProvider. A null item is ignored.
                if (Item!=null)
                OrderProvider.getInstance().openOrderWebViewWithIndex(context,Item.getServiceId(),Item.getOrderId(),Item.getServiceStatus());
            }
        });
    }

    @Override
    public void initView() {
        super.initView();
        StatusBarUtils.setLightStatusBar(this, true);
        // From API 19 on, the title bar is padded by the height of the status bar so that its
        // content sits below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View titlebar = findViewById(R.id.titlebar);
            titlebar.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText("售后退款");
        refreshLayout = findViewById(R.id.refreshLayout);
        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(context));
        adapter = new AfterSalesListAdapter(context);
        adapter.setFooterText("- 没有更多数据了 -");
        rv.setAdapter(adapter);
    }

    // ********************************** bussiness *********************************** //

    private void loadData() {
        // The page size is fixed at 10.
        getPresenter().fetchServiceList(pageNum, 10);
    }

    private void loadComplete() {
        if (refreshLayout != null) {
            if (isRefresh) {
                // The scroll to the top is posted, so it runs after the current callback, once the
                // adapter holds the new first page.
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
            // Example: with a total of 25, pages of 10, 10 and 5 bring dataList to 25, which sets
            // isNoMore, and load-more is switched off here.
            refreshLayout.setEnableLoadMore(!isNoMore);
        }
        dismissActionLoading();
        dismissLoading();
    }

    // *************************  ServiceListView 实现********************************* //

    @Override
    public AfterServicePresenter createPresenter() {
        return new AfterServicePresenter();
    }

    @Override
    public void okServiceList(ServiceList list) {
        // A null response shows a toast if rows are already on screen, and the empty-state view
        // otherwise. pageNum is not advanced.
        if (list == null) {
            if (dataList != null && dataList.size() != 0) {
                ToastUtils.showShortToast(context, "系统异常，请重试");
            } else {
                showErrorView(R.drawable.ic_default_page_no_net, "您还未使用过售后服务");
            }
            loadComplete();
        } else {
            List<ServiceItem> listSub = list.getList();
            int total = list.getTotal();
            if ((listSub == null || listSub.size() == 0)) {
                //列表为空
                if (dataList != null && dataList.size() != 0) {
                    ToastUtils.showShortToast(context, "系统异常，请重试");
                } else {
                    showErrorView(R.drawable.ic_default_page_no_net, "您还未使用过售后服务");
                }
                loadComplete();
            } else {
                if (dataList == null) {
                    // The first page's list becomes dataList itself, so it is this list that later
                    // pages extend.
                    dataList = listSub;
                } else {
                    dataList.addAll(listSub);
                }
                pageNum += 1;
                // A total of zero or less never ends paging here. In that case only code 6003 sets
                // isNoMore.
                if (total > 0 && dataList.size()>=total)
                 isNoMore = true;
                showList();
            }
        }
    }

    @Override
    public void showError(String errorCode, String errorHint) {
        // When rows are shown, code 6003 only marks the end and shows the footer, and any other
        // code toasts the hint or a default text. When nothing is shown, 6003 gets the empty-state
        // view and any other code gets the network error view with retry.
        if (dataList != null && dataList.size() != 0) {
            if ("6003".equals(errorCode)) {
                isNoMore = true;
                if (adapter != null)
                    adapter.setFooterVisible(true);
            } else {
                ToastUtils.showShortToast(context, StringUtils.isEmpty(errorHint) ? "系统异常，请重试" : errorHint);
            }
        } else {
            if ("6003".equals(errorCode)) {
                showErrorView(R.drawable.ic_default_page_no_net, "您还未使用过售后服务");
            } else {
                //网络异常
                showErrorView("网络异常，请检查网络或重新加载", true);
            }
        }
        loadComplete();
    }

    public void showList() {
        if (adapter != null) {
            // The footer is set before the items, so the "no more" footer appears together with
            // the final page.
            adapter.setFooterVisible(isNoMore);
            adapter.setItems(dataList);
        }
        loadComplete();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The back key is consumed on the down event and handled like the title-bar back button.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
    @Override
    protected void onResume() {
        super.onResume();
        //执行事件刷新
        EventNotifier.getInstance().refreshSubscribers(this);
    }
    /**
     * 销毁页面注销广播
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters, so that EventNotifier stops delivering to this destroyed activity.
        EventNotifier.getInstance().removeSubscriber(this);
    }


    /**
     * 接收订单列表刷新请求
     */
    @Override
    public void onEvent(int dataType,Object obj) {
        // The payload is ignored. Both subscribed types reload from page 1.
        if (dataType == EventType.EventType_Order_Update_Status){
            initData();
        }else if (dataType == EventType.EventType_Order_Update_Status_H5){
            initData();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        isRefresh = true;
        isNoMore = false;
        pageNum = 1;
        // dataList is dropped rather than cleared, so the refreshed first page becomes the new
        // list. The old rows stay in the adapter until showList replaces them.
        dataList = null;
        loadData();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        // pageNum already points past the last loaded page, so no change is needed before the
        // request.
        loadData();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == R.id.img_back) {
            back();
        }
    }

    private void back() {
        finish();
    }
}
