package com.sollario.mall.user.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.openadsdk.R;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.mvp.MvpMallBaseActivity;
import com.sollario.mall.base.utils.DateUtils;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.base.utils.PushUtils;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.base.widget.badgeview.QBadgeView;
import com.sollario.mall.base.widget.mallRefreshLayout.MallRefreshLayout;
import com.sollario.mall.user.model.entity.response.MessageCategory;
import com.sollario.mall.user.util.PersonalizationUtils;

import app.refresh.OnRefreshListener;

import app.event.EventNotifier;

import app.navigation.address.UserProvider;

import app.user.presenter.MessageCategoryPresenter;

import app.user.view.MessageView;

import java.util.List;

import app.ads.AdCallback;

import app.colleague.share.ImageDialog;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * 描述:消息中心
 */

public class MessageActivity extends MvpMallBaseActivity<MessageView, MessageCategoryPresenter> implements View.OnClickListener, MessageView {

    private RecyclerView rvMessageCategory;
    private LinearLayout llToggleMessage;
    private Button btnToggleMessage;
    private boolean isOpenMessage = false;
    private MessageCategoryAdapter messageCategoryAdapter;
    private List<MessageCategory> messageCategories;

    private MallRefreshLayout refreshLayout;

    @Override
    public MessageCategoryPresenter createPresenter() {

        return new MessageCategoryPresenter();
    }


    //初始化View
    @Override
    public void initView() {
        setBaseInfo("消息中心");
        findViewById(2131230825).setOnClickListener(this);
        findViewById(2131231772).setBackgroundColor(getResources().getColor(2131034349));
        rvMessageCategory = (RecyclerView) findViewById(2131232307);
        llToggleMessage = (LinearLayout) findViewById(2131232032);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvMessageCategory.setLayoutManager(linearLayoutManager);
        btnToggleMessage = (Button) findViewById(2131230910);
        btnToggleMessage.setOnClickListener(this);

        refreshLayout = (MallRefreshLayout) findViewById(2131232106);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                loadData(true);
            }
        });

        setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(false);
            }
        });
    }


    @Override
    public void onBackPressed() {
        findViewById(2131230825).performClick();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == 2131230825) {
            finish();
        } else if (id == 2131230910) {
            toggleMessage();
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(2131427419);
        EventNotifier.getInstance().registerSubscribers(new int[]{
                        EventType.EventType_UnRed_Msg_Changed
                }
                , this);
        initView();
        loadData(false);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        EventNotifier.getInstance().removeSubscriber(this);

    }

    @Override
    public void onEvent(int what, Object data) {
        super.onEvent(what, data);
        if (EventType.EventType_UnRed_Msg_Changed == what) { // 已经读消息
            msgRead((int) data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventNotifier.getInstance().refreshSubscribers(this);
        try {
            PushUtils.reportPushStatus(this, new AdCallback() {
                @Override
                public void onResult(String code, String msg, Object data) {// 0 表示推送开启
                    if ("0".equals(code)) {
                        llToggleMessage.setVisibility(View.GONE);
                        isOpenMessage = true;
                        btnToggleMessage.setText("关闭");
                    } else {
                        llToggleMessage.setVisibility(View.VISIBLE);
                        isOpenMessage = false;
                        btnToggleMessage.setText("开启");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadData(boolean isRefresh) {
        if (!isRefresh) {
            showLoading();
        }
        getPresenter().loadMessageCategories();
    }


    @Override
    public void showMessageCategory(List<MessageCategory> MessageCategorys) {
        dismissLoading();
        dismissActionLoading();
        refreshLayout.finishRefresh();
        if (MessageCategorys == null
                || MessageCategorys.size() == 0) {
            showErrorView(2131165581, "消息盒子空空的");
            return;
        }
        refreshLayout.setEnableRefresh(true);
        messageCategories = MessageCategorys;
        for (int i = 0; i < MessageCategorys.size(); i++) {
            int type = MessageCategorys.get(i).getType();
            if (type != 2
                    && type != 3
                    && type != 1
                    && type != 4
                    && type != 5) {
                messageCategories.remove(i);
                // 删除后下一项前移到当前位置
                i--;
            }
        }
        messageCategoryAdapter = new MessageCategoryAdapter();
        rvMessageCategory.setAdapter(messageCategoryAdapter);


    }

    //切换消息推送
    private void toggleMessage() {
        showActionLoading();
        try {
            PersonalizationUtils.getInstance().setPushSwitch(this, !isOpenMessage, (code, msg, data) -> {
                dismissActionLoading();
                if ("0".equals(code)) { //表示操作成功
                    if (isOpenMessage) {
                        isOpenMessage = false;
                        btnToggleMessage.setText("开启");
                    } else {
                        if (hasMessagePermission()) {
                            llToggleMessage.setVisibility(View.GONE); //有权限隐藏关闭条幅
                        } else {
                            openMessagePermission();
                        }
                    }
                } else {
                    ToastUtils.showShortToast(context, isOpenMessage ? "消息关闭失败，请重试!!!" : "消息开启失败，请重试!!!");
                }
            });
        } catch (Exception e) {
            Logger.e("MallBaseActivity", "toggleMessage  : " + e.getMessage());
        }

    }


    //判断是否有通知权限
    private boolean hasMessagePermission() {
        boolean notificationEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled();
        return notificationEnabled;
    }

    private void openMessagePermission() {
        final ImageDialog imageDialog = new ImageDialog(context);
        imageDialog.setTitle("开启通知");
        imageDialog.setMessageText("不错过任何一条消息");
        imageDialog.setIconResource(2131165659);
        imageDialog.setPositiveButton("暂不", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        imageDialog.setNegativeButton("授权", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent localIntent = new Intent();
                localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                localIntent.setData(Uri.fromParts("package", getApplication().getPackageName(), null));
                startActivity(localIntent);
            }
        });
        //显示对话框
        imageDialog.show();
    }

    /**
     * 消息已读
     */
    private void msgRead(int type) {
        for (int i = 0; i < messageCategories.size(); i++) {
            MessageCategory messageCategory = messageCategories.get(i);
            if (type == messageCategory.getType()) {
                messageCategory.setUnread(0);
                messageCategories.set(i, messageCategory);
                messageCategoryAdapter.notifyDataSetChanged();
                return;
            }
        }
    }

    //自定义消息列表参配器
    class MessageCategoryAdapter extends RecyclerView.Adapter<MessageCategoryAdapter.CategoryViewHolder> {


        @Override
        public void onBindViewHolder(CategoryViewHolder categoryViewHolder, int i) {
            final MessageCategory category = messageCategories.get(i);

            categoryViewHolder.content.setVisibility(View.VISIBLE);
            if (category.getType() == 1) {
                categoryViewHolder.icon.setImageResource(2131165658);
                categoryViewHolder.name.setText("通知消息");
            } else if (category.getType() == 2) {
                categoryViewHolder.icon.setImageResource(2131165656);
                categoryViewHolder.name.setText("物流助手");
            } else if (category.getType() == 3) {//优惠
                categoryViewHolder.icon.setImageResource(2131165655);
                categoryViewHolder.name.setText("优惠促销");
            } else if (category.getType() == 4) {//商品提醒
                categoryViewHolder.icon.setImageResource(2131165660);
                categoryViewHolder.name.setText("商品提醒");
            } else if (category.getType() == 5) {//平台公告
                categoryViewHolder.icon.setImageResource(2131165657);
                categoryViewHolder.name.setText("平台公告");
            }

            categoryViewHolder.content.setText(category.getRecentMsg().getTitle());
            categoryViewHolder.time.setText(DateUtils.formatRelativeDay(category.getRecentMsg().getCreatedAt()));
            categoryViewHolder.divider.setVisibility(i == messageCategories.size() - 1 ? View.GONE : View.VISIBLE);

            setMsgCount(categoryViewHolder.icon, category.getUnread());

            categoryViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserProvider.getInstance().toPreferentialList(MessageActivity.this, category.getType());

                }
            });


        }

        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(context).inflate(2131427732, viewGroup, false);
            return new CategoryViewHolder(view);
        }


        @Override
        public int getItemCount() {
            return messageCategories == null ? 0 : messageCategories.size();
        }

        class CategoryViewHolder extends RecyclerView.ViewHolder {

            ImageView icon;
            TextView name;
            TextView content;
            TextView time;
            View divider;

            public CategoryViewHolder(View itemView) {
                super(itemView);
                icon = itemView.findViewById(2131231373);
                name = itemView.findViewById(2131232689);
                content = itemView.findViewById(2131232687);
                time = itemView.findViewById(2131233134);
                divider = itemView.findViewById(2131233213);
            }
        }


    }

    //显示消息数量
    private void setMsgCount(View view, int count) {

        if (view == null) {
            return;
        }
        QBadgeView badgeView = (QBadgeView) view.getTag();
        if (badgeView == null) {
            badgeView = new QBadgeView(this);
        }
        badgeView
                .bindTarget(view)
                .setBadgeNumber(count)
                .setGravityOffset(7, 7, true)
                .setBadgeGravity(android.view.Gravity.END | android.view.Gravity.TOP)
                .stroke(getResources().getColor(R.color.white), 1, true)
                .setBadgeTextSize(9, true)
                .setShowShadow(false)
                .setBadgeTextColor(getResources().getColor(2131034366));
        view.setTag(badgeView);
    }
}
