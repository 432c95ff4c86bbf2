/*
 * Shows one filtered list of the user's orders in a pull-to-refresh list and keeps it current.
 * Every fetch goes through the presenter's loadUserOrders. Its page comes back in okOrderList,
 * which creates or fills the adapter and advances pageNum, and endLoading stops the indicators. A
 * reload starts from page 1 on pull-down, on a click on the error view, on the local event chosen
 * in newInstance, and on the refresh-order-list and pay-success events. Order actions such as
 * cancel, confirm receipt, delete, buy again and pay come back as view callbacks; cancel and
 * confirm broadcast local events so the other lists reload too.
 */
package com.sollario.mall.orders.page;

import popup.PayPopup;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.order.presenter.OrderListPresenter;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.R;
import com.sollario.mall.base.MallBaseActivity;
import com.sollario.mall.base.mvp.MvpMallBaseFragment;
import com.sollario.mall.base.utils.PageUtils;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.base.widget.mallRefreshLayout.MallRefreshLayout;
import com.sollario.mall.orders.activity.OrderListActivity;
import com.sollario.mall.orders.adapter.OrderListAdapter;
import com.sollario.mall.orders.model.entity.OrderList;
import com.sollario.mall.orders.model.entity.Orders;
import com.sollario.mall.orders.model.entity.ProductItem;
import com.sollario.mall.orders.utils.CartUtils;
import com.sollario.mall.orders.utils.OrderCacheUtils;
import com.sollario.mall.orders.utils.OrderUtils;

import app.order.CartProvider;
import app.refresh.RefreshLoadMoreListener;
import app.event.ImmediateCallback;
import app.event.ImmediateNotifier;
import app.event.EventNotifier;
import app.util.StringUtils;
import app.colleague.share.ResultLoadingDialog;
import orders.ui.OrderListView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.List;

/**
 * 订单列表
 */

public class OrderListFragment extends MvpMallBaseFragment<OrderListView, OrderListPresenter>
        implements OrderListView, OrderListAdapter.OnOrderDeleteListener {
    /**
     * Next page to request. It is reset to 1 before every full reload and is advanced only by
     * okOrderList, after a non-empty page that reports a next page.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    private MallRefreshLayout refreshLayout;
    private OrderListAdapter adapter;
    private RecyclerView recyclerView;
    private ResultLoadingDialog refreshDialog;
    private PayPopup payPopup;
    /**
     * List type and local event id, read from the arguments in onCreate; eventType is also the key
     * whose callback is removed in onDestroy.
     */
    private int orderType;
    private int eventType;

    /**
     * Initial load, called only from onCreateView when the view is first inflated, so it shows the
     * full loading view rather than the action loading.
     */
    private void loadOrders() {
        showLoading();
        presenter.loadUserOrders(orderType, pageNum, pageSize);
    }

    /**
     * create orderListFragment
     *
     * @param type 列表类型下标
     */
    public static OrderListFragment newInstance(int type) {
        // Maps the tab index to a list type and an event id. For example, type 1 gives list type 2
        // and Scene_updateOrderNoPay, and type 4 gives 6 and Scene_updateOrderNoConfirm. Any index
        // not in the switch, such as 0 or 2, falls back to 9999 and Scene_updateOrderAll.
        OrderListFragment fragment = new OrderListFragment();
        Bundle bundle = new Bundle();
        int dispatchType = 9999;
        int dispatchEvent = EventType.Scene_updateOrderAll;
        switch (type) {
            case 1:
                dispatchType = 2;
                dispatchEvent = EventType.Scene_updateOrderNoPay;
                break;
            case 3:
                dispatchType = 10;
                dispatchEvent = EventType.Scene_updateOrderNoDelivery;
                break;
            case 4:
                dispatchType = 6;
                dispatchEvent = EventType.Scene_updateOrderNoConfirm;
                break;
        }
        bundle.putInt("type", dispatchType);
        bundle.putInt("eventType", dispatchEvent);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initView2() {
        recyclerView = rootView.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        refreshDialog = new ResultLoadingDialog(context);
        recyclerView.setLayoutManager(layoutManager);
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        // Load-more requests pageNum as okOrderList last left it, while refresh resets it to 1
        // first; both results come back through okOrderList.
        refreshLayout.setOnRefreshLoadMoreListener(new RefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                presenter.loadUserOrders(orderType, pageNum, pageSize);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageNum = 1;
                presenter.loadUserOrders(orderType, pageNum, pageSize);
            }
        });
        // Retry from the error view reloads page 1 and shows the loading view again, because
        // okOrderList dismisses it.
        setOnErrorClickListener2(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                pageNum = 1;
                presenter.loadUserOrders(orderType, pageNum, pageSize);
                showLoading();
            }
        });
    }

    @Override
    public void onOrderDelete(String orderId, int showDel) {
        // Only forwards the request; on success the presenter's answer arrives in showDel, which
        // reloads the list.
        getPresenter2().deleteOrder(orderId, showDel);
    }

    /**
     * Adds the items as one batch. Code "0" refreshes the shared cart with the same items; any
     * other code shows the server message or a default text. The action loading shown here is
     * closed in the callback on either outcome.
     */
    public void addToCart(final List<ProductItem> productItemList, final Context context) {
        showActionLoading();
        new CartUtils().addCartList(context, productItemList, new CartUtils.CartOpCallback() {
            @Override
            public void onResult(String code, String message) {
                dismissActionLoading();
                if ("0".equals(code)) {
                    CartProvider.getInstance().refreshCart(getHostContext(), productItemList);
                } else {
                    if (StringUtils.isEmpty(message))
                        message = "加入购物车失败，请重试！";
                    ToastUtils.showShortToast(context, message);
                }
            }
        });
    }

    /**
     * getUserVisibleHint is false for a list that is not the page the user sees, so a background
     * list skips the refresh dialog.
     */
    @Override
    public void showLoadingIfVisible() {
        // custom to support load in a visible fragment
        if (!getUserVisibleHint()) {
            return;
        }
        refreshDialog.show();
    }

    @Override
    public OrderListPresenter createPresenter2() {
        return new OrderListPresenter();
    }

    @Override
    public void okOrderStatus(Orders orders, int payType) {
        if (orders != null) {
            if (payPopup == null) {
                payPopup = ((OrderListActivity) getActivity()).getPayPopup();
            }
            OrderCacheUtils.getInstance().setPayCartList(OrderCacheUtils.getInstance().fromGoodsSkus(orders.getSkuList()));
            String activeCode = null;
            String groupCode = null;
            if (orders.getActiveInfo() != null) {
                activeCode = orders.getActiveInfo().getActiveCode();
            }
            if (orders.getActiveInfo() != null) {
                groupCode = orders.getActiveInfo().getGroupInfo().getGroupCode();
            }

            // The popup gets the pay order id, the external pay amount and the chosen pay type,
            // and is anchored to this list's recycler view.
            payPopup.setOrderInfo(orders.getPayOrderId(), orders.getExternalPayAmount(), payType, activeCode, groupCode);
            payPopup.setAnchorView(findViewById(R.id.recyclerView));
        } else {
            ToastUtils.showShortToast(context, "下单失败");
        }
    }

    @Override
    public void buyAgainAddCart(String orderId, int showDel) {
        // Loading the order's SKUs calls onStart first, which shows the action loading. A code
        // other than "0", or a null or empty list, ends with a toast. Otherwise
        // checkSkuAndBuyAgain vets the items, and the items it hands back are added through
        // addToCart.
        OrderUtils.getInstance().loadOrderSkuList(orderId, showDel, new OrderUtils.OrderListCallback() {
            @Override
            public void onLoaded(List<ProductItem> productItemList, String code, String message) {
                dismissActionLoading();
                if (!"0".equals(code) || productItemList == null || productItemList.size() <= 0) {
                    if (StringUtils.isEmpty(message)) message = "请求失败";
                    ToastUtils.showShortToast(getHostContext(), message);
                    return;
                }

                OrderUtils.getInstance().checkSkuAndBuyAgain(getMallActivity(), productItemList, new OrderUtils.ProductListCallback() {
                    @Override
                    public void onResult(List<ProductItem> checkedItems) {
                        addToCart(checkedItems, getHostContext());
                    }
                });
            }

            @Override
            public void onStart() {
                showActionLoading();
            }
        });
    }

    /**
     * On success it notifies Scene_updateOrderAll (the default list) and Scene_updateOrderNoPay
     * (list type 2). Each fragment registered for that id in onCreate reloads from page 1.
     */
    @Override
    public void cancelOrderResult(String code, String message) {
        if ("0".equals(code)) {
            // 通知相关列表刷新
            ImmediateNotifier.getInstance().dispatch(EventType.Scene_updateOrderAll, null);
            ImmediateNotifier.getInstance().dispatch(EventType.Scene_updateOrderNoPay, null);
        } else {
            if (StringUtils.isEmpty(message)) message = "订单取消失败";
            ToastUtils.showShortToast(context, message);
        }
    }

    @Override
    public void confirmReceipt(String code, String message) {
        if ("0".equals(code)) {
            ToastUtils.showShortToast(context, "收货成功");
            // 通知相关列表刷新
            ImmediateNotifier.getInstance().dispatch(EventType.Scene_updateOrderAll, null);
            ImmediateNotifier.getInstance().dispatch(EventType.Scene_updateOrderNoConfirm, null);
        } else {
            if (StringUtils.isEmpty(message)) message = "确认收货失败";
            ToastUtils.showShortToast(context, message);
        }
    }

    @Override
    public void endLoading() {
        dismissActionLoading();
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        refreshDialog.dismiss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must be set, as newInstance does; without them getArguments is null and
        // this line throws.
        orderType = getArguments().getInt("type");
        eventType = getArguments().getInt("eventType");
        // 注册事件监听
        EventNotifier.getInstance().registerSubscriber(EventType.EventType_RefreshOrderList, this);
        EventNotifier.getInstance().registerSubscriber(EventType.EventType_PaySuccess, this);
        // Keyed by eventType, so the id chosen in newInstance decides which cancel or confirm
        // broadcasts reload this list.
        ImmediateNotifier.getInstance().registerCallback(eventType, new ImmediateCallback() {
            @Override
            public void onImmediate(Object obj) {
                pageNum = 1;
                presenter.loadUserOrders(orderType, pageNum, pageSize);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is kept across view recreation, so inflation, view setup and the first load run
        // only once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_order_list, container, false);
            initView2();
            loadOrders();
        }
        //要在这里重新绑定this
        presenter.attachView(this);
        return rootView;
    }

    @Override
    public void onDestroy() {
        Logger.d("OrderListFragment", "onDestroy");
        // Both registrations made in onCreate are undone here: the subscriber for the two global
        // events and the local callback under eventType.
        EventNotifier.getInstance().removeSubscriber(this);
        ImmediateNotifier.getInstance().removeCallback(eventType);
        super.onDestroy();
        if (adapter != null) {
            adapter.cancelCountDown();
        }
    }

    // rootView会被复用，销毁视图时从父布局中移除
    @Override
    public void onDestroyView() {
        // A kept rootView that still has its old parent must be removed from it before it can be
        // added to a new container; the fragment manager may already have removed it.
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        super.onDestroyView();
    }

    /**
     * 事件回调
     *
     * @param eventType 事件类型
     * @param message   消息
     */
    @Override
    public void onEvent(int eventType, Object message) {
        super.onEvent(eventType, message);
        Logger.d("OrderListFragment", "type:" + eventType);
        // Only the refresh-order-list and pay-success events, which are the two ids registered in
        // onCreate, trigger a reload from page 1.
        if (eventType == EventType.EventType_RefreshOrderList || eventType == EventType.EventType_PaySuccess) {
            pageNum = 1;
            showActionLoading();
            presenter.loadUserOrders(orderType, pageNum, pageSize);
        }
    }

    @Override
    public void onResume2() {
        EventNotifier.getInstance().refreshSubscribers(this);
        super.onResume2();
    }

    @Override
    public void refreshResult(int logisticsSize, int resultType) {
        if (logisticsSize < 0) {
            refreshDialog.dismiss();
            if (resultType == 1) {
                ToastUtils.showShortToast(context, "刷新失败");
            } else {
                ToastUtils.showShortToast(context, "提醒发货失败");
            }
            return;
        }
        refreshDialog.playResultAnimation();
        if (logisticsSize == 6 || logisticsSize == 8) {
            return;
        }
        pageNum = 1;
        presenter.loadUserOrders(orderType, 1, pageSize);
    }

    @Override
    public void showDel(String code, String message) {
        dismissActionLoading();
        if (code.equals("0")) {
            Logger.d("OrderListFragment", "showDel");
            pageNum = 1;
            presenter.loadUserOrders(orderType, 1, pageSize);
        }
    }

    @Override
    public void okOrderList(String code, OrderList orderList) {
        dismissLoading();
        dismissActionLoading();
        if (orderList == null || orderList.getList() == null || orderList.getList().size() == 0) {
            if (pageNum > 1) {
                if (PageUtils.hasNextPage(null, code)) {
                    refreshLayout.setEnableLoadMore(true);
                } else {
                    refreshLayout.setEnableLoadMore(false);
                }
            } else {
                showErrorView(R.drawable.icon_order_empty, "去挑些喜欢的商品吧");
            }
            return;
        }

        Logger.d("OrderListFragment", "page:" + pageNum);
        if (adapter == null) {
            adapter = new OrderListAdapter(orderList.getList(), presenter, (MallBaseActivity) getActivity());
            adapter.setDeleteListener(this);
            recyclerView.setAdapter(adapter);
        } else {
            // pageNum still holds the page that was just requested, because it advances only after
            // the items are placed.
            if (pageNum > 1) {
                adapter.appendAll(orderList.getList());
            } else {
                adapter.replaceAll(orderList.getList());
            }
        }

        if (PageUtils.hasNextPage(orderList.getPage(), code)) {
            refreshLayout.setEnableLoadMore(true);
            pageNum = PageUtils.getNextPageNum(pageNum, code);
        } else {
            refreshLayout.setEnableLoadMore(false);
        }
    }
}
