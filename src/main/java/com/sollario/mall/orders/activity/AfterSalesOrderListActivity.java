/*
 * Lists the user's orders that can be taken into an after-sales flow, paged ten at a time, with
 * pull-to-refresh and load-more. The integer extra Key_type selects the flow: it sets the title
 * and is passed both to the adapter and to every fetch. Requests run only once the user is logged
 * in; without a login the login screen is opened and an error view is shown in its place. Fetches
 * go through refreshData to the presenter, which answers in okAfterSaleOrderList or showError, and
 * both end in loadComplete. pageNum, isNoMore, isRefresh and dataList hold the shared paging
 * state.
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
import com.sollario.mall.base.utils.ListUtils;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.base.widget.mallRefreshLayout.MallRefreshLayout;
import com.sollario.mall.orders.R;
import com.sollario.mall.orders.adapter.AfterSalesOrderListAdapter;
import com.sollario.mall.orders.model.entity.AfterSaleOrder;
import com.sollario.mall.orders.model.entity.RespAfterSaleOrderList;

import app.refresh.RefreshLoadMoreListener;
import app.event.EventNotifier;
import app.order.presenter.AfterSalesOrderListPresenter;
import app.callback2.ItemCallback;
import app.navigation.address.UserProvider;
import app.location.service.UserManager;
import app.statusbar.StatusBarUtils;
import app.util.StringUtils;
import orders.ui.AfterSaleOrderListView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.List;

public class AfterSalesOrderListActivity extends MvpMallBaseActivity<AfterSaleOrderListView, AfterSalesOrderListPresenter> implements AfterSaleOrderListView, RefreshLoadMoreListener, View.OnClickListener {
    public static final String TAG = "AfterServiceActivity";
    /**
     * The extra is read as a string and parsed to an int, not read as an int extra.
     */
    public static final String Key_type = "Key_type";
    /**
     * Of these three values, each selects its own title. Any other parsed value keeps the generic
     * title but is still passed on to the adapter and the presenter.
     */
    public final static int Type_tuiHuo = 1;
    public final static int Type_huanHuo = 2;
    public final static int Type_updateAddress = 3;


    private MallRefreshLayout refreshLayout;
    private RecyclerView rv;
    private AfterSalesOrderListAdapter adapter;
    private List<AfterSaleOrder> dataList;
    private Handler handler;
    private int pageNum = 1;
    private boolean isNoMore = false;
    private boolean isRefresh = false;
    /**
     * Keeps Type_tuiHuo when the extra is missing or cannot be parsed.
     */
    private int type = Type_tuiHuo;

    /**
     * Created lazily. The no-argument Handler binds to the main thread's looper here.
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
        // initView must run before initEvent and init, because they use refreshLayout and adapter.
        initView();
        initEvent();
        init();
    }

    private void init() {
        // When not logged in, code -1 takes the no-rows, non-6003 branch of showError, so the
        // network error view appears and loadComplete runs. Data is loaded only after a retry tap
        // or the login event.
        boolean isLogin = UserManager.getInstance().isLogin(context);
        if (!isLogin) {
            UserProvider.getInstance().toLogin(context);
            showError("-1", "系统异常，请重试");
        } else {
            initData();
        }
    }

    /**
     * Reloads from page 1 behind the loading view. It resets isNoMore and, unlike onRefresh,
     * empties dataList in place.
     */
    private void initData() {
        showLoading();
        pageNum = 1;
        isNoMore = false;
        if (dataList != null)
            dataList.clear();
        refreshData();
    }

    private void initEvent() {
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
        adapter.setSelectionListener(new ItemCallback<AfterSaleOrder>() {
            @Override
            public void accept(AfterSaleOrder order) {

            }
        });
    }

    @Override
    public void initView() {
        StatusBarUtils.setLightStatusBar(this, true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View titlebar = findViewById(R.id.titlebar);
            titlebar.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }

        // The login event triggers a full reload in onEvent. The subscription is made here rather
        // than in initEvent.
        EventNotifier.getInstance().registerSubscriber(EventType.EventType_Login, this);
        try {
            // getStringExtra returns null when the extra is absent, and Integer.parseInt(null)
            // throws NumberFormatException, which is caught here.
            type = Integer.parseInt(getIntent().getStringExtra(Key_type));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        String title = "申请售后";
        if (type == Type_tuiHuo) {
            title = "申请退货";
        } else if (type == Type_huanHuo) {
            title = "申请换货";
        } else if (type == Type_updateAddress) {
            title = "修改订单";
        }
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(title);
        refreshLayout = findViewById(R.id.refreshLayout);
        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(context));
        // The adapter receives the same type that is used for the fetches, so the rows render for
        // that flow.
        adapter = new AfterSalesOrderListAdapter(context, type);
        adapter.setFooterText("- 没有更多数据了 -");
        rv.setAdapter(adapter);
    }

    @Override
    public AfterSalesOrderListPresenter createPresenter() {
        // The presenter is given this activity at construction.
        return new AfterSalesOrderListPresenter(this);
    }

    @Override
    public void okAfterSaleOrderList(RespAfterSaleOrderList respAfterSaleOrderList) {
        // A null response shows a toast if rows are already on screen, and the "empty data" view
        // otherwise. pageNum stays the same.
        if (respAfterSaleOrderList == null) {
            if (dataList != null && dataList.size() != 0) {
                ToastUtils.showShortToast(context, "系统异常，请重试");
            } else {
                showErrorView(R.drawable.ic_default_page_no_net, "数据为空");
            }
            loadComplete();
        } else {
            List<AfterSaleOrder> listSub = respAfterSaleOrderList.getList();
            int total = respAfterSaleOrderList.getTotal();
            if (ListUtils.isEmpty(listSub)) {
                //列表为空
                if (dataList != null && dataList.size() != 0) {
                    ToastUtils.showShortToast(context, "系统异常，请重试");
                } else {
                    showErrorView(R.drawable.ic_default_page_no_net, "数据为空");
                }
                loadComplete();
            } else {
                if (dataList == null) {
                    // The first page's list becomes dataList itself, and later pages are appended
                    // to it.
                    dataList = listSub;
                } else {
                    dataList.addAll(listSub);
                }
                pageNum += 1;
                // Example: with a total of 23 and pages of 10, 10 and 3, the list reaches 23 >=
                // 23, isNoMore is set and load-more is turned off in loadComplete. A total of zero
                // or less never ends paging here.
                if (total > 0 && dataList.size() >= total) {
                    isNoMore = true;
                } else if (ListUtils.isEmpty(listSub)) {
                    isNoMore = true;
                }
                showList();
            }
        }
    }

    @Override
    public void showError(String errorCode, String errorHint) {
        // When rows are shown, code 6003 only ends paging and shows the footer, and other codes
        // toast the hint or a default text. When no rows are shown, 6003 gets the "empty data"
        // view and anything else gets the network error view with retry.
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
                showErrorView(R.drawable.ic_default_page_no_net, "数据为空");
            } else {
                //网络异常
                showErrorView("网络异常，请检查网络或重新加载", true);
            }
        }
        loadComplete();
    }

    public void showList() {
        if (adapter != null) {
            // The footer is set before the orders, so the "no more" footer appears with the final
            // page.
            adapter.setFooterVisible(isNoMore);
            adapter.setOrders(dataList);
        }
        loadComplete();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The back key is consumed on the down event and finishes the activity.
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
        // Unregisters so that events stop arriving after destruction.
        EventNotifier.getInstance().removeSubscriber(this);
    }

    @Override
    public void onEvent(int dataType, Object obj) {
        // The base class handles the event first, and then the login event reloads from page 1.
        super.onEvent(dataType, obj);
        if (EventType.EventType_Login == dataType) {
            initData();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        isRefresh = true;
        isNoMore = false;
        pageNum = 1;
        // dataList is dropped rather than cleared, so the refreshed first page becomes the new
        // list.
        dataList = null;
        refreshData();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        // pageNum already points past the last loaded page.
        refreshData();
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

    private void refreshData() {
        // Every fetch sends the selected type, the current page and a fixed size of 10.
        getPresenter().fetchAfterSaleOrders(type, pageNum, 10);
    }

    private void loadComplete() {
        if (refreshLayout != null) {
            if (isRefresh) {
                // The scroll is posted, so it runs after this callback, once the adapter holds the
                // refreshed rows.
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
            // Load-more stays enabled until isNoMore is set.
            refreshLayout.setEnableLoadMore(!isNoMore);
        }
        dismissActionLoading();
        dismissLoading();
    }

}
