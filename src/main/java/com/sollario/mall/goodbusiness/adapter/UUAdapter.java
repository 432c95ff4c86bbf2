/*
 * Shows a list of GroupPurchase deals followed by a footer row. Each row shows a banner and a
 * title, with a leading video icon when getHasVideo is 1. It also shows a buyer-show label,
 * subtitle, price with a struck-through market price, up to two participant avatars, and an action
 * button styled by online status and stock. Taps on the button, and on the row for online deals,
 * go to OnActionClickListener with the status seen at bind time. setData replaces the list and
 * refreshes; markSubscribed flips one deal to subscribed and refreshes.
 */
package com.sollario.mall.goodbusiness.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.sollario.mall.base.utils.PriceFormatter;
import com.sollario.mall.goodbusiness.model.entity.GroupPurchase;

import app.image.ImageHelper;
import app.image.ImageLoadOptions;
import app.location.service.DensityUtils;
import app.sift.AlignedImageSpan;
import app.util.StringUtils;

import java.util.List;

public class UUAdapter extends RecyclerView.Adapter<UUAdapter.GroupViewHolder> {
    private List<GroupPurchase> groupPurchases;
    /**
     * Set from the parent in onCreateViewHolder; onBindViewHolder and GroupViewHolder read it, so
     * it is valid only after the first holder has been created.
     */
    private Context context;
    /**
     * Controls whether the footer's bottom line is visible; the footer row itself is counted
     * either way.
     */
    private boolean showFooter = false;

    public interface OnActionClickListener {
        void onActionClick(int status, GroupPurchase groupPurchase);
    }

    private OnActionClickListener actionListener;

    public void setOnActionClickListener(OnActionClickListener listener) {
        actionListener = listener;
    }

    /**
     * bShow is stored as showFooter; notifyDataSetChanged rebinds every row, including the footer.
     */
    public void setData(List<GroupPurchase> data, boolean bShow) {
        this.groupPurchases = data;
        showFooter = bShow;
        notifyDataSetChanged();
    }

    /**
     * Marks the first deal whose active code matches activeCode under isNonEmptyEqual, then
     * refreshes once; no match changes nothing. setData must have been called first, because
     * groupPurchases is read without a null check.
     */
    public void markSubscribed(String activeCode) {
        for (int i = 0; i < groupPurchases.size(); i++) {
            if (StringUtils.isNonEmptyEqual(activeCode, groupPurchases.get(i).getActiveCode())) {
                groupPurchases.get(i).setIsSub(1);
                notifyDataSetChanged();
                return;
            }
        }
    }

    @Override
    public UUAdapter.GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view;
        if (viewType == VIEW_TYPE_FOOTER) {
            view = LayoutInflater.from(context)
                    .inflate(2131427883, parent, false);
            // Hides the footer's top divider and shows the footer view itself; the bottom line is
            // toggled on each bind by showFooter.
            View topDivider = view.findViewById(2131231487);
            topDivider.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(topDivider, View.GONE);
            view.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(view, View.VISIBLE);
        } else {
            view = LayoutInflater.from(context)
                    .inflate(2131427804, parent, false);
        }
        return new GroupViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(UUAdapter.GroupViewHolder holder, int position) {
        // The footer only toggles its bottom line and returns before groupPurchases is read, since
        // the footer position has no list entry.
        if (VIEW_TYPE_FOOTER == getItemViewType(position)) {
            // footer
            if (showFooter) {
                holder.footerView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.footerView, View.VISIBLE);
            } else {
                holder.footerView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.footerView, View.GONE);
            }
            return;
        }

        final GroupPurchase purchase = groupPurchases.get(position);
        // 设置标签（默认不可见）
        holder.tagView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(holder.tagView, View.GONE);

        // 设置banner
        ImageHelper.getImageLoader().displaySquare(holder.bannerView, purchase.getActiveBannerUrl(), 2131165821);
        if (purchase.getHasVideo() == 1) {
            Drawable drawable = context.getResources().getDrawable(2131165844);
            // The icon is sized 17 × 11.5 dp; at density 2 that is 34 × 23 px.
            drawable.setBounds(0, 0, (int) DensityUtils.dpToPx(context, 17), (int) DensityUtils.dpToPx(context, 11.5f));
            // The two leading spaces give the span a character to replace: the icon covers index 0
            // and the second space separates it from the title.
            SpannableString ss = new SpannableString("  " + purchase.getMasterTitle());
            ss.setSpan(new AlignedImageSpan(drawable), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.titleView.setText(ss);
        } else {
            holder.titleView.setText(purchase.getMasterTitle());
        }

        // The buyer-show block appears only when labels exist and their text is non-empty;
        // otherwise the text is cleared so a recycled row keeps no stale label.
        if (null != purchase.getLabels() && !StringUtils.isEmpty(purchase.getLabels().getBuyerShow())) {
            View buyerShowLayout = holder.itemView.findViewById(2131231816);
            buyerShowLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(buyerShowLayout, View.VISIBLE);
            holder.buyerShowView.setText(purchase.getLabels().getBuyerShow());
        } else {
            View buyerShowLayout = holder.itemView.findViewById(2131231816);
            buyerShowLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(buyerShowLayout, View.GONE);
            holder.buyerShowView.setText("");
        }
        // 子标题
        holder.subtitleView.setText(purchase.getSlaveTitle());

        // 价格
        int price = purchase.getPrice();
        int marketPrice = purchase.getMarketPrice();
        holder.priceView.setText(PriceFormatter.getInstance().getPrice(price, 12, 20));
        holder.marketPriceView.setText("原价 " + PriceFormatter.getInstance().getPriceStr(marketPrice));
        // 如果金额大于原价，则不需要显示原价。
        int marketPriceVisibility = price > marketPrice ? View.GONE : View.VISIBLE;
        holder.marketPriceView.setVisibility(marketPriceVisibility);
        VdsAgent.onSetViewVisibility(holder.marketPriceView, marketPriceVisibility);
        holder.marketPriceView.getPaint().setAntiAlias(true);
        // setFlags replaces the paint's flags as a whole, so anti-aliasing has to be listed
        // alongside strike-through here.
        holder.marketPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        // 按钮可用
        holder.actionButton.setEnabled(true);
        // 先构建默认值，根据活动状态刷新样式
        holder.avatarView1.setVisibility(View.GONE);
        holder.avatarView2.setVisibility(View.GONE);
        // 显示用户头像
        if (null != purchase.getUserList() && purchase.getUserList().size() > 0) {
            holder.avatarView1.setVisibility(View.VISIBLE);
            ImageHelper.getImageLoader().displayImage(holder.avatarView1, purchase.getUserList().get(0).getHeadIcon(), new ImageLoadOptions());
            if (purchase.getUserList().size() > 1) {
                holder.avatarView2.setVisibility(View.VISIBLE);
                ImageHelper.getImageLoader().displayImage(holder.avatarView2, purchase.getUserList().get(1).getHeadIcon(), new ImageLoadOptions());
            }
        }
        // The sold-out badge is hidden by default; only the online case with no inventory shows it
        // again.
        holder.statusBadge.setVisibility(View.GONE);

        // Effectively final so the click listeners below capture the status as it was at bind
        // time. Statuses other than 1 and 2 clear the button text and background and the row
        // click listener.
        int onlineStatus = purchase.getOnlineStatus();
        // Status 1: inventory of 0 or less shows the sold-out text, style and badge, otherwise the
        // join text. The whole row is clickable in both cases.
        if (onlineStatus == 1) {
            // 在线状态
            if (purchase.getMaxAvailableInventory() <= 0) {
                holder.statusBadge.setVisibility(View.VISIBLE);
                holder.actionButton.setText("抢光啦");
                holder.actionButton.setBackgroundResource(2131166035);
            } else {
                holder.actionButton.setText("去拼单");
                holder.actionButton.setBackgroundResource(2131166033);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (actionListener != null) {
                        actionListener.onActionClick(onlineStatus, purchase);
                    }
                }
            });
        } else if (onlineStatus == 2) {
            // Status 2: isSub 0 offers a reminder. Any other value disables the button and shows
            // the reminder as set, which is the state markSubscribed produces by setting isSub to
            // 1.
            if (purchase.getIsSub() == 0) {
                holder.actionButton.setBackgroundResource(2131166037);
                holder.actionButton.setText("提醒我");
            } else {
                holder.actionButton.setEnabled(false);
                holder.actionButton.setBackgroundResource(2131166172);
                holder.actionButton.setText("已设置提醒");
            }
            // 禁用点击事件
            holder.itemView.setOnClickListener(null);
        } else {
            holder.actionButton.setText("");
            holder.actionButton.setBackground(null);
            holder.itemView.setOnClickListener(null);
        }
        // The button listener is set for every status, but a disabled button delivers no clicks;
        // statuses other than 1 and 2 still forward taps along with their status.
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (actionListener != null) {
                    actionListener.onActionClick(onlineStatus, purchase);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives no rows at all; otherwise the footer adds one, so an empty list still
        // shows the footer.
        if (null == groupPurchases) {
            return 0;
        }
        return groupPurchases.size() + 1;
    }

    public static final int VIEW_TYPE_FOOTER = 0x65;

    @Override
    public int getItemViewType(int position) {
        // 最后一条为底部footer
        if (position + 1 == getItemCount()) {
            return VIEW_TYPE_FOOTER;
        }
        return super.getItemViewType(position);
    }

    class GroupViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView buyerShowView;
        TextView subtitleView;
        TextView priceView;
        TextView marketPriceView;
        TextView tagView;
        ImageView bannerView;
        ImageView statusBadge;
        ImageView avatarView1;
        ImageView avatarView2;
        TextView actionButton;

        View footerView;
        TextView footerText;

        public GroupViewHolder(View view, int viewType) {
            super(view);
            if (viewType == VIEW_TYPE_FOOTER) {
                // Footer holders fill only footerView and footerText, and item holders fill only
                // the item fields; the other group stays null.
                footerView = view.findViewById(2131231489);
                footerText = view.findViewById(2131233135);
                footerText.setText("我是有底线的");
                // 顶部距离
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) footerView.getLayoutParams();
                // The negative top margin pulls the footer line up by a dimension resource;
                // reading context works because onCreateViewHolder sets it before building the
                // holder.
                lp.topMargin = -(int) context.getResources().getDimension(2131099788);
            } else {
                tagView = view.findViewById(2131233094);
                bannerView = view.findViewById(2131231345);
                statusBadge = view.findViewById(2131231423);

                avatarView1 = view.findViewById(2131231350);
                avatarView2 = view.findViewById(2131231351);

                titleView = view.findViewById(2131232853);
                subtitleView = view.findViewById(2131232849);

                priceView = view.findViewById(2131233061);
                marketPriceView = view.findViewById(2131232980);

                actionButton = view.findViewById(2131232658);
                buyerShowView = view.findViewById(2131232662);
            }
        }
    }
}
