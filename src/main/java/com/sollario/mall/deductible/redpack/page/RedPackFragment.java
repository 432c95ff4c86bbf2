/*
 * Shows the signed-in user's red packs as a paged, pull-to-refresh list whose pages come from
 * RedPackPresenter and arrive back in showRedPacks. onCreateView builds the views once, binds
 * listeners and starts the first load. The page field is shared state between requests and
 * results. Refresh, login events and error retries reset it to 1, and load-more increments it.
 * showRedPacks reads it to choose between replacing and appending, and steps it back when a later
 * page comes back empty. The type argument picks the adapter mode and whether adapter timers are
 * stopped on destroy.
 */
package com.sollario.mall.deductible.redpack.page;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.openadsdk.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.mvp.MvpMallBaseFragment;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.base.utils.ListUtils;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.base.widget.mallRefreshLayout.MallRefreshLayout;
import com.sollario.mall.deductible.redpack.activity.RedPackListActivity;
import com.sollario.mall.deductible.redpack.adapter.RedPackAdapter;
import com.sollario.mall.deductible.redpack.model.ResUserRedPack;

import app.event.EventNotifier;

import app.refresh.RefreshLoadMoreListener;

import app.location.service.UserManager;

import app.redpackview.RedPackView;

import app.redpack.RedPackPresenter;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class RedPackFragment extends MvpMallBaseFragment<RedPackView, RedPackPresenter> implements RedPackView {

    private MallRefreshLayout refreshLayout;
    /**
     * One-based page of the request in flight; showRedPacks reads it to decide append versus
     * replace, so it must be set before each request.
     */
    private int page = 1;
    /**
     * Also the has-more threshold: a page returning at least this many items is taken to mean
     * another page may exist.
     */
    private int pageSize = 10;
    private RedPackAdapter adapter;
    /**
     * Overwritten from the "Key_type" argument in initView2; 1 selects adapter mode 1 and timer
     * shutdown on destroy, any other value selects mode 2.
     */
    private int type = 1;

    /**
     * The caller sets page first; when not logged in it shows an error view asking the user to log
     * in and sends no request, otherwise the loading spinner stays up until showRedPacks dismisses
     * it.
     */
    private void loadRedPacks() {
        if (!UserManager.getInstance().isLogin(getHostContext())) {
            showErrorView3(-1, "暂未登录,请先登录", null, true);
            return;
        }
        showLoading();
        presenter.loadRedPackList(type, page, pageSize);
    }

    private void bindListeners() {

        // A login triggers a full reload in onEvent; the subscription is removed in onDestroy,
        // so both must stay paired.
        EventNotifier.getInstance().registerSubscribers(new int[]{EventType.EventType_Login}, this);

        refreshLayout.setOnRefreshLoadMoreListener(new RefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Advanced before the request; if that page comes back empty showRedPacks steps it
                // back, so the next load-more asks for the same page again.
                page++;
                presenter.loadRedPackList(type, page, pageSize);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting to 1 makes showRedPacks replace the adapter contents instead of
                // appending.
                page = 1;
                presenter.loadRedPackList(type, page, pageSize);
            }
        });

        setOnErrorClickListener2(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if(!ValidityLogin()){
                    return;
                }
                page = 1;
                loadRedPacks();
            }
        });

        findView(R.id.user_red_pack_to_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(context, RedPackListActivity.class);
                intent.putExtra("Key_type", 4);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Both values travel in the arguments bundle; this class only reads "Key_type" back.
     */
    public static RedPackFragment newInstance(String from, int type) {
        RedPackFragment mFragment = new RedPackFragment();
        Bundle bundle = new Bundle();
        bundle.putString("Key_from", from);
        bundle.putInt("Key_type", type);
        mFragment.setArguments(bundle);
        return mFragment;
    }

    @Override
    public void initView2() {
        refreshLayout = (MallRefreshLayout) findView(R.id.red_pack_refreshLayout);
        RecyclerView recyclerView = (RecyclerView) findView(R.id.red_pack_recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        if (getArguments() != null) {
            // Bundle.getInt yields 0 for a missing key, which selects adapter mode 2 below.
            type = getArguments().getInt("Key_type");
        }
        if (1 == type) {
            adapter = new RedPackAdapter(null, 1);
        } else {
            adapter = new RedPackAdapter(null, 2);
        }
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showRedPacks(ResUserRedPack resUserRedPack) {
        // Both indicators are finished whichever one started the request, so a single result
        // handler serves refresh and load-more.
        dismissLoading();
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();

        boolean hasMore = false;
        if (resUserRedPack != null && !ListUtils.isEmpty(resUserRedPack.getList())) {  //有数据
            // With pageSize 10, a 10-item page keeps load-more enabled and hides the footer; a
            // 7-item page disables load-more and shows the footer.
            if (resUserRedPack.getList().size() >= pageSize) {
                hasMore = true;
            }

            refreshLayout.setEnableLoadMore(hasMore);
            adapter.setFooterVisible(!hasMore);

            if (page > 1) {
                adapter.addRedPacks(resUserRedPack.getList());
            } else {
                adapter.replaceRedPacks(resUserRedPack.getList());
            }
        } else { //无数据
            // An empty later page means the list is exhausted: page is rolled back so it again
            // names the last loaded page, and load-more is switched off.
            if (page > 1) {
                page = page - 1;
                ToastUtils.showShortToast(context, "无更多数据");
                refreshLayout.setEnableLoadMore(false);
                adapter.setFooterVisible(true);
            } else {
                // An empty first page replaces the list with an empty-state view and reveals the
                // button that opens the red-pack purchase list.
                showErrorView(R.drawable.view_bg_pending, "暂无可用红包");
                View toBuyView = findView(R.id.user_red_pack_to_buy);
                toBuyView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(toBuyView, View.VISIBLE);
            }
        }
    }

    @Override
    public RedPackPresenter createPresenter2() {
        return new RedPackPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is kept across view recreation, so views, listeners and the first load are set
        // up only once, while the presenter is re-attached on every call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_red_pack, container, false);
            initView2();
            bindListeners();
            loadRedPacks();
        }
        presenter.attachView(this);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventNotifier.getInstance().removeSubscriber(this);
        // Timers are only stopped for type 1, the adapter mode created for that type.
        if (type == 1 && adapter != null) {
            adapter.stopTimers();
        }
    }

    @Override
    public void onDestroyView() {
        // Detaches the cached root from its old parent so the next onCreateView can return it to a
        // new container.
        if (rootView != null)
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        super.onDestroyView();
    }

    @Override
    public void onEvent(int eventID, Object localData) {
        super.onEvent(eventID, localData);
        Logger.d("RedPackFragment", "onEvent" + eventID);
        if (eventID == EventType.EventType_Login) {
            page = 1;
            loadRedPacks();
        }
    }

    @Override
    public void onResume2() {
        super.onResume2();
        EventNotifier.getInstance().refreshSubscribers(this);
    }
}
