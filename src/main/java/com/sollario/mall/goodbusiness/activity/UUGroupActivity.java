/*
 * Shows a paged list of group-buy activities with pull-to-refresh and load-more. From each row the
 * user can open the group's goods detail or set a reminder for it. Loading, paging and reminder
 * requests go through GroupActivityPresenter, which calls back into the GroupPurchaseView methods
 * here. showGroupActivityList fills UUAdapter and then asks for bubbles, showGroupBubbleList
 * cycles a fading banner through them, and subActiveResult updates the adapter after a reminder
 * request. mGroupPurchase is the state shared by the reminder click, the result callback and event
 * 10001. initView must run before the first presenter request, because those callbacks use the
 * adapter and refresh layout it creates.
 */
package com.sollario.mall.goodbusiness.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.R;
import com.sollario.mall.base.mvp.MvpMallBaseActivity;
import com.sollario.mall.base.share.ShareObject;
import com.sollario.mall.base.utils.DateUtils;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.base.widget.mallRefreshLayout.MallRefreshLayout;
import com.sollario.mall.goodbusiness.adapter.UUAdapter;
import com.sollario.mall.goodbusiness.model.entity.GroupPurchase;
import com.sollario.mall.goodbusiness.model.entity.UUGroupBubble;
import com.sollario.mall.orders.utils.GroupShareOrderUtils;
import com.sollario.mall.webview.WebNavigator;

import app.view.GroupPurchaseView;

import app.presenter.GroupPurchasePresenter;

import app.goods.navigation.GoodsNavigator;

import app.goods.popup.AnimationUtil;

import java.util.List;

import app.image.ImageHelper;

import app.image.ImageLoadOptions;

import share.ShareHelper;

import app.location.service.UserManager;

import app.navigation.address.UserProvider;

import app.config.ConfigUtils;

import app.event.EventNotifier;

import app.util.StringUtils;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import app.refresh.OnRefreshListener;

import app.refresh.OnLoadMoreListener;

public class UUGroupActivity extends MvpMallBaseActivity<GroupPurchaseView,GroupPurchasePresenter> implements View.OnClickListener, GroupPurchaseView {
    public static final String TAG = "UUGroupActivity";
    private MallRefreshLayout mallRefreshLayout;
    private UUAdapter uuAdapter;
    /**
     * The group whose reminder was last requested. It is set on the reminder click before the
     * login check, so subActiveResult and the login event handler both act on that same group.
     */
    private GroupPurchase mGroupPurchase;
    private AnimationUtil animUtil = new AnimationUtil();
    /**
     * Index of the next bubble to show. It is reset to 0 for every new bubble list and advanced
     * once per isBlocked call.
     */
    private int bubbleIndex;

    /**
     * Opens the shared share dialog with this screen's title and text. The listener only swaps the
     * shared URL for a statistics URL before sharing.
     */
    private void share(View v) {

        GroupShareOrderUtils.getInstance().showDefaultShare(this, v,
                this.getResources().getString(R.string.share_goods_title2),
                this.getResources().getString(R.string.share_uu_content), "",
                new ShareHelper.ShareListener() {
                    @Override
                    public void onShareClick(int action, ShareObject shareObject) {
                        // Action 1 maps to 145 and action 2 to 146. Any other action leaves -1, so
                        // the URL is shared unchanged.
                        int share = -1;
                        if (action == 1) {
                            share = 145;
                        } else if (action == 2) {
                            share = 146;
                        }
                        String url;
                        if (share > 0) {
                            // If building the statistics URL throws, the error is only logged and
                            // the original URL is kept.
                            try {
                                url = ShareHelper.buildStatisticsUrl(UUGroupActivity.this, share, shareObject.getUrl());
                                shareObject.setUrl(url);
                            } catch (Exception e) {
                                Logger.e(TAG, "share click  : " + e.getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * Returns the context field inherited from the base activity.
     */
    @Nullable
    public Context getContext() {
        return context;
    }

    @Override
    public void initView() {
        setBaseInfo("优优团");
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.iv_uu_tip).setOnClickListener(this);
        findViewById(R.id.iv_share).setOnClickListener(this);

        mallRefreshLayout = findViewById(R.id.mall_refresh_layout);
        mallRefreshLayout.setEnableLoadMore(true);
        mallRefreshLayout.setEnableRefresh(true);

        RecyclerView rcvGroups = findViewById(R.id.rcv_groups);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcvGroups.setLayoutManager(layoutManager);
        uuAdapter = new UUAdapter();
        rcvGroups.setAdapter(uuAdapter);
        // Action 1 opens the goods detail for the group's active code. Action 2 requests a
        // reminder, or opens login instead when the user is not logged in.
        uuAdapter.setOnActionClickListener(new UUAdapter.OnActionClickListener() {
            @Override
            public void onActionClick(int action, GroupPurchase group){
                if (action == 1) {
                    // 拼团开拼
                    GoodsNavigator.getInstance().startUUGoodsDetail(context, group.getActiveCode());

                } else if (action == 2) {
                    // 设置提醒
                    mGroupPurchase = group;
                    if (UserManager.getInstance().isLogin(context)) {
                        getPresenter().subActive(group.getActiveCode());
                    } else {
                        UserProvider.getInstance().toLogin(context);
                    }

                }
            }
        });
        // Retrying from the error view shows the loading state again before reloading the list.
        setOnErrorClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                showLoading();
                getPresenter().refreshGroupList();
            }
        });

        mallRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getPresenter().refreshGroupList();
            }
        });

        mallRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getPresenter().loadNextPage();
            }
        });


    }

    @Override
    public void loadingEnd() {
        mallRefreshLayout.finishRefresh();
        mallRefreshLayout.finishLoadMore();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Back closes the screen, the tip icon opens the rules page whose URL comes from the app
        // config, and the share icon opens the share dialog.
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.iv_uu_tip:
                // 优优团规则
                WebNavigator.getInstance().startWebView(this, null, null, ConfigUtils.getInstance().getConfig(this).getUuGroupPromt());
                break;
            case R.id.iv_share:
                // 分享
                share(v);
                break;
        }
    }

    // Login event: reload the list and retry the pending subscription
    @Override
    public void onEvent(int type, @Nullable Object data) {
        super.onEvent(type, data);
        switch (type) {
            case EventType.EventType_Login:
                // Re-queries the presenter's current pageIndex with the arguments 20 and 2, then
                // resends the subscription for mGroupPurchase. A reminder click must have set
                // mGroupPurchase before this event arrives.
                getPresenter().queryGroupList(getPresenter().pageNum, 20, 2);
                getPresenter().subActive(mGroupPurchase.getActiveCode());
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // setContentView must come before initView, whose findViewById calls need the layout. The
        // subscriber for the login event is registered before the first load starts.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uu_group);
        EventNotifier.getInstance().registerSubscriber(EventType.EventType_Login, this);
        initView();
        showLoading();
        getPresenter().refreshGroupList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from events and cancels any pending hide queued by the bubble animation as
        // this screen goes away.
        EventNotifier.getInstance().removeSubscriber(this);
        animUtil.cancelPendingHide();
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
    public void showGroupActivityList(List<GroupPurchase> groups, boolean isLastPage) {
        Logger.d(TAG, "showGroupActivityList: " + groups.toString());
        mallRefreshLayout.setEnableLoadMore(!isLastPage);

        // The adapter receives the isLastPage flag along with the groups. Every list delivery also
        // requests a fresh bubble list, which restarts the banner from its first bubble.
        uuAdapter.setData(groups, isLastPage);
        getPresenter().loadGroupBubbles("");

    }

    @Override
    public void showGroupBubbleList(List<UUGroupBubble> bubbles) {


        // A null or empty bubble list leaves the banner untouched.
        if (bubbles != null && bubbles.size() > 0) {
            TextView tvOperate = findViewById(R.id.tv_operate);
            TextView tvBuyerName = findViewById(R.id.tv_name);
            ImageView imgHeader = findViewById(R.id.iv_avatar);

            // Restart at the first bubble for this new list.
            bubbleIndex = 0;

            View viewBubble = findViewById(R.id.fl_uu_bubble);
            // Each call fills the banner with the bubble at bubbleIndex, advances the index, and
            // returns true while more bubbles remain. After the last bubble it returns false. For
            // example, 3 bubbles give true, true, false.
            animUtil.toggleFade(viewBubble, 3000, 4000, 1000, new AnimationUtil.AnimationCallback() {
                @Override
                public boolean isBlocked() {
                    UUGroupBubble bubble = bubbles.get(bubbleIndex);
                    ImageHelper.getImageLoader().displayImage(imgHeader, bubble.getIcon(), new ImageLoadOptions());
                    tvBuyerName.setText(StringUtils.ellipsize(bubble.getNickName(), 11));

                    // Status 1 shows an in-progress label. Any other status computes the seconds
                    // since getGroupTime against server time.
                    if (bubble.getGroupStatus() == 1) {
                        tvOperate.setText("正在拼单");
                    } else {
                        long deltaSeconds = DateUtils.getInstance().getServerTimeSeconds() - bubble.getGroupTime();
                        // Under a minute shows the exact seconds, so 42 becomes "42秒前拼单成功". From
                        // 60 seconds on, a random minute count is shown instead.
                        if (deltaSeconds < 60) {
                            tvOperate.setText((deltaSeconds) + "秒前拼单成功");

                        } else {
                            // Math.random() * 5 lies in [0, 5), the cast truncates it to 0..4, and
                            // adding 1 gives 1 to 5 minutes.
                            long min = (1 + (long) (Math.random() * 5));
                            tvOperate.setText((min) + "分钟前拼单成功");

                        }
                    }
                    bubbleIndex++;
                    return bubbleIndex < bubbles.size();

                }
            });


        }

    }

    @Override
    public void subActiveResult(String errorCode, String errorMsg) {
        // "0" marks the stored group as subscribed and shows a success toast. "6666" opens login.
        // "1002" shows the server message and marks the group subscribed only if its isSub is
        // still 0. Any other code shows the server message, or "设置失败" when that message is empty.
        if ("0".equals(errorCode)) {
            if (mGroupPurchase != null)
                uuAdapter.markSubscribed(mGroupPurchase.getActiveCode());

            ToastUtils.showShortToast(context, getResources().getString(R.string.op_success));

        } else {
            if ("6666".equals(errorCode)) {
                UserProvider.getInstance().toLogin(context);
            } else {

                if ("1002".equals(errorCode)) {
                    if (mGroupPurchase != null && mGroupPurchase.getIsSub() == 0) {
                        uuAdapter.markSubscribed(mGroupPurchase.getActiveCode());

                    }
                    ToastUtils.showShortToast(context, errorMsg);
                } else {
                    ToastUtils.showShortToast(context, StringUtils.isEmpty(errorMsg) ? "设置失败" : errorMsg);
                }
            }
        }
    }

    /**
     * Creates the presenter this view works with.
     */
    @Override
    public GroupPurchasePresenter createPresenter() {
        return new GroupPurchasePresenter();
    }


}
