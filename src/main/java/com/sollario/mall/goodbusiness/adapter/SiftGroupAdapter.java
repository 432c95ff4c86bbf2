/*
 * Lists items followed by one extra footer row: getItemCount is size plus one, and the last
 * position uses view type 101. setItems takes the caller's list and a hasMore flag in a single
 * rebind, and the footer is visible only when hasMore is true. Each item row gets an image, an
 * optional buyer-show bar, a title with an optional leading video icon, group and struck-through
 * market prices, up to two user avatars and a fixed button. Both the row and the button pass the
 * item to the OnGroupClickListener. context is captured in onCreateViewHolder and then read by the
 * view holder and by binding.
 */
package com.sollario.mall.goodbusiness.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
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
import com.sollario.mall.goodbusiness.R;
import com.sollario.mall.goodbusiness.model.entity.SiftGroupItem;

import app.sift.AlignedImageSpan;

import java.util.List;

import app.util.StringUtils;

import app.image.ImageHelper;

import app.image.ImageLoadOptions;

import app.location.service.DensityUtils;

public class SiftGroupAdapter extends RecyclerView.Adapter<SiftGroupAdapter.GroupViewHolder> {
    private Context context;
    private List<SiftGroupItem> items;
    private OnGroupClickListener listener;
    /**
     * Only controls footer visibility and has no effect on item rows.
     */
    private boolean hasMore=false;
    @Override
    public void onBindViewHolder(GroupViewHolder holder, int position) {
        // 底部视图
        if (101 == this.getItemViewType(position)) {
            if (hasMore) {
                holder.footerView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.footerView, View.VISIBLE);
            } else {
                holder.footerView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.footerView, View.GONE);
            }
            return;
        }
        final SiftGroupItem item = items.get(position);
        ImageHelper.getImageLoader().displaySquare(holder.image, item.getActiveImage(), 2131165821);
        // The bottom bar is looked up by id on each bind, and it is hidden with its text cleared
        // when labels or the buyer-show text are missing, so a recycled row keeps no old label.
        if (item.getLabels() != null && !StringUtils.isEmpty(item.getLabels().getBuyerShow())) {
            View bottomView = holder.itemView.findViewById(com.sollario.mall.goodbusiness.R.id.rl_bottom);
            bottomView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(bottomView, View.VISIBLE);
            holder.buyerShowText.setText(item.getLabels().getBuyerShow());
        } else {
            View bottomView = holder.itemView.findViewById(com.sollario.mall.goodbusiness.R.id.rl_bottom);
            bottomView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(bottomView, View.GONE);
            holder.buyerShowText.setText("");
        }

        // Two leading spaces are added so the span over index 0 to 1 swaps the first for the video
        // icon and the second stays as a gap before the title; the icon is 17 by 11.5 dp.
        if (item.getHasVideo()== 1) {
            Drawable drawable = context.getResources().getDrawable(2131165844);
            drawable.setBounds(0, 0, (int) DensityUtils.dpToPx(context, 17), (int) DensityUtils.dpToPx(context, 11.5f));
            SpannableString spanableInfoFirst = new SpannableString("  " + item.getTitle());
            spanableInfoFirst.setSpan(new AlignedImageSpan(drawable), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.titleText.setText(spanableInfoFirst);
        } else {
            holder.titleText.setText(item.getTitle());
        }


        holder.describeText.setText(item.getDescribe());

        int groupPrice = item.getGroupPrice();
        int marketPrice = item.getMarketPrice();

        holder.groupPriceText.setText(PriceFormatter.getInstance().getPrice(groupPrice, 12, 20));
        holder.marketPriceText.setText("\u539f\u4ef7 " + PriceFormatter.getInstance().getStrikethroughPrice(marketPrice));
        // Market price is hidden only when the group price is strictly higher, and equal prices
        // still show it; e.g. group 990 with market 1290 shows it, group 1290 with market 990
        // hides it.
        int marketVisibility = groupPrice > marketPrice ? View.GONE : View.VISIBLE;
        holder.marketPriceText.setVisibility(marketVisibility);
        VdsAgent.onSetViewVisibility(holder.marketPriceText, marketVisibility);

        holder.marketPriceText.getPaint().setAntiAlias(true);
        // setFlags replaces every paint flag, so antialiasing is passed again next to the
        // strike-through flag, or it would be lost.
        holder.marketPriceText.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG); //中划线

        holder.buyButton.setEnabled(true);
        //拼单用户头像
        holder.avatarFirst.setVisibility(View.GONE);
        holder.avatarSecond.setVisibility(View.GONE);
        if (item.getUserList() != null && item.getUserList().size() > 0) {
            holder.avatarFirst.setVisibility(View.VISIBLE);
            ImageHelper.getImageLoader().displayImage(holder.avatarFirst, item.getUserList().get(0).getHeadIcon(), new ImageLoadOptions());
            if (item.getUserList().size() > 1) {
                holder.avatarSecond.setVisibility(View.VISIBLE);
                ImageHelper.getImageLoader().displayImage(holder.avatarSecond, item.getUserList().get(1).getHeadIcon(), new ImageLoadOptions());
            }
        }

        holder.badgeImage.setVisibility(View.GONE);
        holder.buyButton.setText("\u53bb\u62fc\u5355");
        holder.buyButton.setBackgroundResource(2131166033);

        // The row and the button do the same thing, and listener is read at tap time, so a
        // listener set after binding still receives the click.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (listener != null) {
                    listener.onGroupClick(item);
                }
            }
        });

        holder.buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (listener != null) {
                    listener.onGroupClick(item);
                }
            }
        });
    }

    public void setOnGroupClickListener(OnGroupClickListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the caller's list without copying; null items gives zero rows, the footer included.
     */
    public void setItems(List<SiftGroupItem> items, boolean hasMore) {
        this.items = items;
        this.hasMore = hasMore;
        notifyDataSetChanged();
    }

    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = null;

        // For the footer layout one inner child is hidden while the root stays visible; binding
        // then shows or hides footerView by hasMore.
        if (101 == viewType) {
            view = LayoutInflater.from(context).inflate(2131427883, parent, false);
            View innerView = view.findViewById(2131231487);
            innerView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(innerView, View.GONE);
            view.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(view, View.VISIBLE);
        } else {
            view = LayoutInflater.from(context).inflate(2131427793, parent, false);
        }

        return new GroupViewHolder(view, viewType);
    }

    @Override
    public int getItemCount() {
        // Null items yields no rows at all, and an empty list yields the footer row alone.
        return items == null ? 0 : items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is the footer; e.g. with 5 items, positions 0 to 4 are items and 5 is
        // the footer, while the other positions get the base type.
        if (position + 1 == getItemCount()) {
            return 101;
        }
        return super.getItemViewType(position);
    }

    class GroupViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        ImageView badgeImage;
        ImageView avatarFirst, avatarSecond;
        TextView titleText;
        TextView describeText;
        TextView groupPriceText;
        TextView marketPriceText;
        TextView buyButton, buyerShowText;

        View footerView;
        TextView footerText;

        public GroupViewHolder(View itemView, int itemviewType) {
            super(itemView);

            if (itemviewType == 101) {
                footerView = itemView.findViewById(R.id.layout_footer);
                footerText = itemView.findViewById(R.id.tv_in_footer);
                footerText.setText("\u6211\u662f\u6709\u5e95\u7ebf\u7684");
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) footerView.getLayoutParams();
                // The footer's top margin becomes the negative of a dimension resource, moving it
                // up by that amount.
                params.topMargin = -(int) context.getResources().getDimension(2131099788);
            } else {
                image = itemView.findViewById(2131231345);
                badgeImage = itemView.findViewById(R.id.iv_badge);
                avatarFirst = itemView.findViewById(R.id.iv_avatar_first);
                avatarSecond = itemView.findViewById(R.id.iv_avatar_second);
                titleText = itemView.findViewById(2131232853);
                describeText = itemView.findViewById(R.id.tv_describe);
                groupPriceText = itemView.findViewById(R.id.tv_group_price);
                marketPriceText = itemView.findViewById(R.id.tv_market_price);
                buyButton = itemView.findViewById(R.id.bt_buy);
                buyerShowText = itemView.findViewById(R.id.tv_buyer_show);
            }
        }
    }

    public interface OnGroupClickListener {
        void onGroupClick(SiftGroupItem item);
    }
}
