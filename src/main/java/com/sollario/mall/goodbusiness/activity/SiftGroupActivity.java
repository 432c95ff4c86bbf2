/*
 * Shows a refreshable list of group-buy products, with a fading bubble above it that cycles
 * through recent group orders. onCreate must run initView before initEvent, because the adapter
 * and refresh layout created there receive the listeners. GroupActivityPresenter fetches the pages
 * and reports through okGoodsList, which stores them in the adapter and then requests the bubbles
 * that okBubbleList animates. The activity subscribes to EventType_Login to re-query the current
 * page, and in onDestroy it unsubscribes and cancels the animation.
 */
package com.sollario.mall.goodbusiness.activity;

import app.refresh.OnLoadMoreListener;
import app.refresh.OnRefreshListener;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.R;
import com.sollario.mall.base.mvp.MvpMallBaseActivity;
import com.sollario.mall.base.share.ShareObject;
import com.sollario.mall.base.utils.DateUtils;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.base.widget.mallRefreshLayout.MallRefreshLayout;
import com.sollario.mall.goodbusiness.adapter.SiftGroupAdapter;
import com.sollario.mall.goodbusiness.model.entity.SiftGroupItem;
import com.sollario.mall.goodbusiness.model.entity.UUGroupBubble;
import com.sollario.mall.orders.utils.GroupShareOrderUtils;
import com.sollario.mall.webview.WebNavigator;

import app.config.ConfigUtils;
import app.event.EventNotifier;
import app.goods.popup.AnimationUtil;
import app.image.ImageLoadOptions;
import app.image.ImageHelper;
import app.goods.navigation.GoodsNavigator;
import app.presenter.GroupActivityPresenter;
import app.util.StringUtils;
import app.view.SiftGroupView;

import share.ShareHelper;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.List;

/**
 * 拼团精选
 */

public class SiftGroupActivity extends MvpMallBaseActivity<SiftGroupView, GroupActivityPresenter> implements
        View.OnClickListener, SiftGroupView {

    public static final String TAG = "UUGroupActivity";
    private SiftGroupAdapter adapter;
    /**
     * Runs the bubble fade; it is shared between okBubbleList and onDestroy.
     */
    private AnimationUtil animUtil = new AnimationUtil();
    private MallRefreshLayout refreshLayout;

    public Context getContext() {
        return context;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uu_group);
        initView();
        initData();
        initEvent();
    }

    /**
     * Also used as the error view's retry: it shows loading and asks the presenter for the first
     * page.
     */
    private void initData() {
        showLoading();
        getPresenter().refresh();
    }

    private void initEvent() {
        // Registers for the login event, which onEvent handles; onDestroy removes the registration.
        EventNotifier.getInstance().registerSubscriber(EventType.EventType_Login, this);
        // 列表

        adapter.setOnGroupClickListener(new SiftGroupAdapter.OnGroupClickListener() {
            @Override
            public void onGroupClick(SiftGroupItem item) {
                GoodsNavigator.getInstance().startGroupGoodsDetail(SiftGroupActivity.this.context,
                        item.getProductId());
            }
        });
        setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SiftGroupActivity.this.initData();
            }
        });
        //下拉,上拉刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getPresenter().refresh();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getPresenter().loadMore();

            }
        });
    }

    /**
     * Shows the share panel with the group-buy title and text. For share type 1 the URL is rebuilt
     * with source code 145, and for type 2 with 146. Any other type keeps sourceCode at -1 and
     * leaves the URL unchanged. If the rebuild throws, the error is logged and the original URL
     * stays, since setUrl is never reached.
     */
    private void share(View view) {
        GroupShareOrderUtils.getInstance().showDefaultShare(SiftGroupActivity.this, view, getResources().getString(R
                .string.group_goods_share_title), getResources().getString(R.string.group_goods_share_content), "",
                new ShareHelper.ShareListener() {
                    @Override
                    public void onShareClick(int type, ShareObject shareObject) {
                        int sourceCode = -1;
                        if (type == 1) {
                            sourceCode = 145;
                        } else if (type == 2) {
                            sourceCode = 146;
                        }
                        if (sourceCode > 0) {
                            try {
                                String url = shareObject.getUrl();
                                url = ShareHelper.buildStatisticsUrl(SiftGroupActivity.this, sourceCode, url);
                                shareObject.setUrl(url);

                            } catch (Exception e) {
                                Logger.e(TAG, "share click  : " + e.getMessage());
                            }
                        }
                    }
                });
    }

    @Override
    public void initView() {
        setBaseInfo("拼团精选");

        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.toolbar_check).setOnClickListener(this);
        findViewById(R.id.toolbar_share).setOnClickListener(this);

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        //列表数据
        RecyclerView rvList = findViewById(R.id.recyclerview);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rvList.setLayoutManager(manager);
        adapter = new SiftGroupAdapter();
        rvList.setAdapter(adapter);
    }

    /**
     * Index of the next bubble to show; it is reset to 0 for each new bubble list.
     */
    private int bubbleIndex;

    @Override
    public void loadingEnd() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    public void okBubbleList(final List<UUGroupBubble> bubbles) {

        if (bubbles != null && bubbles.size() > 0) {
            final TextView status = findViewById(R.id.tv_status);
            final TextView nick_name = findViewById(R.id.tv_nick_name);
            final ImageView icon = findViewById(R.id.iv_icon);

            bubbleIndex = 0;

            View bubbleView = findViewById(R.id.rl_group_bubble);
            animUtil.toggleFade(bubbleView, 3000, 4000, 1000, new AnimationUtil.AnimationCallback() {
                @Override
                public boolean isBlocked() {
                    UUGroupBubble item = bubbles.get(bubbleIndex);
                    // 设置图片
                    ImageHelper.getImageLoader().displayImage(icon, item.getIcon(), new ImageLoadOptions());
                    // 设置名称
                    nick_name.setText(StringUtils.ellipsize(item.getNickName(), 11));
                    // 设置拼团时间
                    // 1=正在拼单，其他=拼单完成
                    int groupStatus = item.getGroupStatus();
                    if (groupStatus == 1) {
                        status.setText("正在拼单");
                    } else {
                        long duration = DateUtils.getInstance().getServerTimeSeconds() - item.getGroupTime();
                        if (duration < 60) {
                            status.setText(duration + "秒前拼单成功");
                        } else {
                            long min = (long) (1 + Math.random() * 5);
                            status.setText(min + "分钟前拼单成功");
                        }
                    }
                    // 设置下一条
                    bubbleIndex++;
                    if (bubbleIndex >= bubbles.size()) {
                        // 停止播放气泡
                        return false;
                    }
                    return true;
                }
            });
        }
    }

    @Override
    public void okGoodsList(List<SiftGroupItem> goods, boolean isLast) {
        Logger.d(TAG, "showGroupActivityList: " + goods.toString());

        refreshLayout.setEnableLoadMore(!isLast);
        adapter.setItems(goods, isLast);
        //获取泡泡头部
        getPresenter().loadGroupBubbles("");
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.back_btn) {// 返回
            finish();

        } else if (i == R.id.toolbar_check) {// 查看规则
            WebNavigator.getInstance().startWebView(this, null, null, ConfigUtils.getInstance().getConfig(this).getUuGroupPromt());

        } else if (i == R.id.toolbar_share) {// 点击分享
            share(v);

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventNotifier.getInstance().removeSubscriber(this);
        animUtil.cancelPendingHide();
    }

    @Override
    public void onEvent(int eventType, Object data) {
        super.onEvent(eventType, data);
        if (eventType == EventType.EventType_Login) {
            getPresenter().queryGroupList(getPresenter().pageNum, getPresenter().pageSize);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventNotifier.getInstance().refreshSubscribers(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public GroupActivityPresenter createPresenter() {
        return new GroupActivityPresenter();
    }
}
