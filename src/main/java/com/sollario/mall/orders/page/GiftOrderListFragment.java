/*
 * Lists a user's gift orders in pages, for the type chosen by newInstance. It lets the user
 * confirm receipt, delete, refresh or remind delivery, and share a gift. The first onCreateView
 * builds the views, requests page 1 and wires the listeners, while later calls reuse the cached
 * rootView. The presenter receives type, page and pageSize and answers through the GiftListView
 * callbacks. Those callbacks replace or append rows, show empty or error views, and reload page 1
 * after a successful action. The page field is shared across these paths: it is reset to 1 for
 * reloads and advanced only after a page arrives.
 */
package com.sollario.mall.orders.page;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.order.presenter.GiftOrderPresenter;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.mvp.MvpMallBaseFragment;
import com.sollario.mall.base.utils.PageUtils;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.base.widget.mallRefreshLayout.MallRefreshLayout;
import com.sollario.mall.orders.R;
import com.sollario.mall.orders.adapter.GiftOrderListAdapter;
import com.sollario.mall.orders.model.entity.GiftItem;
import com.sollario.mall.orders.model.entity.ResGiftList;
import com.sollario.mall.orders.utils.GiftOrderUtils;

import app.refresh.RefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import orders.ui.GiftListView;

import app.colleague.share.OptionDialog;
import app.colleague.share.ResultLoadingDialog;

import app.event.EventNotifier;

import app.util.StringUtils;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * des: 我的礼物页面
 */
public class GiftOrderListFragment extends MvpMallBaseFragment<GiftListView, GiftOrderPresenter> implements GiftListView{

    /*type=1 我送出的礼物 type=2 我收到的礼物*/
    private int type;
    private RecyclerView recyclerView;
    private GiftOrderListAdapter adapter;
    private List<GiftItem> gifts;
    private MallRefreshLayout refreshLayout;
    /**
     * Next page to request. Load-more sends the current value, which okGiftList has already
     * advanced past the last page received.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * Created in initView2 and shown only while this fragment is the one visible to the user.
     */
    private ResultLoadingDialog refreshDialog;//提醒发货&刷新 dialog

    /**
     * Shows the full-page loading view and sends whatever page currently holds, so any caller that
     * needs page 1 must reset page first.
     */
    private void requestFirstPage(){
        showLoading();
        getPresenter2().loadGiftOrders(type,page,pageSize);
    }

    private void setListeners(){
        // Pull-to-refresh restarts at page 1, while load-more reuses page and relies on okGiftList
        // having advanced it.
        refreshLayout.setOnRefreshLoadMoreListener(new RefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getPresenter2().loadGiftOrders(type,page,pageSize);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                reloadFirstPage();
            }
        });

        adapter.setOrderActionListener(new GiftOrderListAdapter.OrderActionListener() {
            @Override
            public void confirmReceipt(final String orderId,final int position) {
                final OptionDialog dialog = new OptionDialog(context);
                dialog.setMessage("是否确认收货？");
                // The positive button, labelled as cancel, only reports the click; the confirm
                // action sits on the negative button.
                dialog.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialogInterface, int i) {
                        VdsAgent.onClick(this, dialogInterface, i);
                    }
                });
                dialog.setNegativeButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialogInterface, int i) {
                        VdsAgent.onClick(this, dialogInterface, i);
                        // The action spinner stays up until a callback such as endLoading or
                        // showGiftError dismisses it.
                        showActionLoading();
                        getPresenter2().confirmReceipt(orderId,position);
                    }
                });
                dialog.show();
                VdsAgent.showDialog(dialog);
            }

            @Override
            public void deleteOrder(String orderId) {
                showActionLoading();
                getPresenter2().deleteGiftOrder(orderId);
            }

            @Override
            public void remindDelivery(String orderId, int payStatus, int position) {
                // Unlike confirm and delete, this path shows no loading view before calling the
                // presenter.
                getPresenter2().refreshOrRemindOrder(orderId,payStatus,position);
            }

            @Override
            public void giftToOther(final GiftItem giftItem) {
                if(giftItem == null){
                    return;
                }
                GiftOrderUtils.getInstance().getShareGiftLink(giftItem.getOrderId(), new GiftOrderUtils.GiftShareLinkCallback() {
                    @Override
                    public void onStart() {
                        showActionLoading();
                    }

                    @Override
                    public void onResult(String url) {
                        dismissActionLoading();
                        // An empty or null link ends with a toast, and a gift with no ext info
                        // ends silently; in both cases the loading view has already been
                        // dismissed.
                        if(StringUtils.isEmpty(url)){
                            ToastUtils.showShortToast(context,"获取分享链接失败");
                            return;
                        }
                        if(giftItem.getGiftExtInfo() == null){
                            return;
                        }
                        GiftOrderUtils.getInstance().shareGiftOrder(getActivity(), url,giftItem.getGiftExtInfo().getCoverUrl(), findView(R.id.refreshLayout));
                    }
                });
            }
        });

        setOnErrorClickListener2(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // page is reset before requestFirstPage because requestFirstPage sends the current
                // value.
                page = 1;
                requestFirstPage();
            }
        });
    }

    public static GiftOrderListFragment newInstance(int pageIndex){
        GiftOrderListFragment fragment = new GiftOrderListFragment();
        Bundle bundle = new Bundle();
        // Only pageIndex 1 yields type 2; every other index, such as 0 or 5, yields type 1,
        // because the == 0 test is already covered by != 1.
        bundle.putInt("type",pageIndex == 0 || pageIndex != 1 ? 1:2);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Reloads page 1 without the full-page loading view; okGiftList then clears the old rows
     * because page is 1.
     */
    private void reloadFirstPage(){
        page = 1;
        getPresenter2().loadGiftOrders(type,page,pageSize);
    }

    @Override
    public void showCounts(int resultCode, int operateType) {
        // Negative codes are failures: the dialog closes, and the toast names the action by
        // operateType, with 1 meaning refresh and any other value meaning remind.
        if(resultCode < 0){
            refreshDialog.dismiss();
            if(operateType == 1){
                ToastUtils.showShortToast(context, "刷新失败");
            }else {
                ToastUtils.showShortToast(context, "提醒发货失败");
            }
        }else {
            refreshDialog.playResultAnimation();
            // On success the result animation plays and page 1 reloads, except for codes 6 and 8,
            // which keep the current list.
            if(resultCode != 6 && resultCode != 8){
                showActionLoading();
                reloadFirstPage();
            }
        }
    }

    @Override
    public void initView2() {
        gifts = new ArrayList<>();
        refreshDialog = new ResultLoadingDialog(context);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        adapter = new GiftOrderListAdapter(getActivity(),gifts,type);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        refreshLayout = (MallRefreshLayout) rootView.findViewById(R.id.refreshLayout);
    }

    @Override
    public void showLoadingIfVisible() {
        // getUserVisibleHint keeps the dialog from appearing over a page the user is not looking
        // at.
        boolean visible = getUserVisibleHint();
        if(visible){
            refreshDialog.show();
        }
    }

    @Override
    public GiftOrderPresenter createPresenter2() {
        return new GiftOrderPresenter();
    }

    /**
     * Ends every indicator this fragment uses, including both refresh-layout animations, so it is
     * safe to call after any request.
     */
    @Override
    public void endLoading() {
        dismissLoading();
        dismissActionLoading();
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        refreshDialog.dismiss();
    }

    @Override
    public void okGiftList(String resultCode, ResGiftList resGiftList) {
        dismissLoading();
        dismissActionLoading();
        endLoading();
        Logger.d("GiftOrderListFragment","page:"+page);
        // Only code "0" with a non-null list changes the data: page 1 replaces the rows and later
        // pages append. A null list under "0" and code "6003" both show the empty view, worded by
        // type, and any other code shows the network error.
        if(resultCode.equals("0")){
            if(resGiftList.getList() != null){
                if(page == 1){
                    gifts.clear();
                }
                gifts.addAll(resGiftList.getList());
                adapter.notifyDataSetChanged();
                // If more pages exist, load-more stays on and page moves to PageUtils' next
                // number; otherwise load-more is turned off and the footer marks the end.
                if(PageUtils.hasNextPage(resGiftList.getPage(), resultCode)) {
                    refreshLayout.setEnableLoadMore(true);
                    page = PageUtils.getNextPageNum(page, resultCode);
                }else{
                    refreshLayout.setEnableLoadMore(false);
                    adapter.setFooterVisible(true);
                }
            }else{
                String emptyText = "暂时未送出礼物哦 ~";
                String errorMsg = type == 1 ? emptyText:"暂时未收到礼物哦 ~";
                showErrorView(R.drawable.v2_ic_list_empty,errorMsg);
            }
        }else if(resultCode.equals("6003")){
            String emptyText = "暂时未送出礼物哦 ~";
            String errorMsg = type == 1 ? emptyText:"暂时未收到礼物哦 ~";
            showErrorView(R.drawable.v2_ic_list_empty,errorMsg);
        }else {
            showErrorView("网络异常，请检查网络或重新加载");
        }
    }

    @Override
    public void showGiftError(String resultCode, String msg) {
        endLoading();
        // Code "0" means success and reloads page 1; any other code shows msg, or a
        // confirm-receipt failure text when msg is empty.
        if("0".equals(resultCode)){
            showActionLoading();
            reloadFirstPage();
        }else{
            ToastUtils.showShortToast(context, StringUtils.isEmpty(msg) ? "确认收货失败" : msg);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null){
            type = getArguments().getInt("type");
        }
        // The refresh-order-list event triggers a full reload in onEvent. The subscription is removed in onDestroy.
        EventNotifier.getInstance().registerSubscriber(EventType.EventType_RefreshOrderList,this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView outlives view destruction, so setup, the first request and the listeners run
        // once per instance, while attachView runs on every call.
        if(rootView == null){
            rootView = inflater.inflate(R.layout.coupan_list_layout,container,false);
            initView2();
            requestFirstPage();
            setListeners();
        }
        getPresenter2().attachView(this);
        return rootView;
    }

    @Override
    public void onDestroy() {
        Logger.d("GiftOrderListFragment","onDestroy");
        EventNotifier.getInstance().removeSubscriber(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The cached rootView is detached from its old parent so the next onCreateView can return
        // it into a new container.
        if(rootView != null){
            ((ViewGroup)rootView.getParent()).removeView(rootView);
        }
        super.onDestroyView();
    }

    @Override
    public void onEvent(int event, Object data) {
        super.onEvent(event, data);
        if(event == EventType.EventType_RefreshOrderList){
            showActionLoading();
            reloadFirstPage();
        }
    }

    /**
     * 删除订单回调
     */
    @Override
    public void showGiftAction(String result, String msg_result) {
        dismissActionLoading();
        // Only "0" reloads the list; any other result just ends the action loading and shows the
        // user no message.
        if(result.equals("0")){
            Logger.d("GiftOrderListFragment","showDel");
            showActionLoading();
            reloadFirstPage();
        }
    }

    @Override
    public void onResume2() {
        EventNotifier.getInstance().refreshSubscribers(this);
        super.onResume2();
    }
}
