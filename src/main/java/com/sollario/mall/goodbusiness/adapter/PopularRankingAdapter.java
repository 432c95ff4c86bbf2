/*
 * Binds a ranked list of goods rows as one section of a vlayout-based home container. Every
 * position reports view type 34 and inflates the same row layout. Binding looks up the row's
 * views, gives the first three ranks their own icons and fills the row from goodsList at the same
 * position. Tapping the row or its secondary button opens the goods' action if it has one, and
 * otherwise opens the group goods detail page for its product and sku ids.
 */
package com.sollario.mall.goodbusiness.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.sollario.mall.R;
import com.sollario.mall.base.model.GoodsData;

import action.ActionRouter;

import app.location.service.DensityUtils;
import app.goods.popup.GoodShowUtils;
import app.image.ImageHelper;
import app.goods.navigation.GoodsNavigator;
import app.sift.AlignedImageSpan;

import java.util.List;

public class PopularRankingAdapter extends HomeContainerAdapter {


    /**
     * Set by setGoodsList and indexed directly by the bind position; its size is this section's
     * item count.
     */
    private List<GoodsData> goodsList;

    /**
     * Defaults to full-width rows whose height wraps their content.
     */
    public PopularRankingAdapter(Context context, LayoutHelper layoutHelper, int count) {
        this(context, layoutHelper, new VirtualLayoutManager.LayoutParams(VirtualLayoutManager.LayoutParams.MATCH_PARENT, VirtualLayoutManager.LayoutParams.WRAP_CONTENT), count);
    }

    public PopularRankingAdapter(Context context, LayoutHelper layoutHelper, VirtualLayoutManager.LayoutParams layoutParams, int count) {
        super(context, layoutHelper, layoutParams, count);
    }

    /**
     * Empty: all binding happens in onBindViewHolder.
     */
    @Override
    protected void onBindViewHolderWithOffset(HomeViewHolder holder, int position, int offsetTotal) {
    }

    @Override
    public void onBindViewHolder(HomeViewHolder holder, int position) {
        // The base class binds first, then rows of type 34 are filled in here.
        super.onBindViewHolder(holder, position);
        if (holder.getItemViewType() == 34) {
            // Views are looked up with findViewById on each bind rather than cached in the holder.
            View divider = holder.itemView.findViewById(R.id.item_popular_ranking_divider);
            ImageView imageView = holder.itemView.findViewById(R.id.item_popular_ranking_icon);
            ImageView rankIcon = holder.itemView.findViewById(R.id.item_popular_ranking_rank_icon);
            TextView titleText = holder.itemView.findViewById(R.id.item_popular_ranking_title);
            TextView subtitleText = holder.itemView.findViewById(R.id.item_popular_ranking_subtitle);
            TextView priceText = holder.itemView.findViewById(R.id.item_popular_ranking_price);
            TextView subButton = holder.itemView.findViewById(R.id.item_popular_ranking_sub_bt);
            // The first row has no divider above it; every later row shows one.
            if (position == 0) {
                divider.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(divider, View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(divider, View.VISIBLE);
            }

            // Made visible first because a recycled row may have hidden it; positions 0, 1 and 2
            // get their own icons, and position 3 onward hides it again.
            rankIcon.setVisibility(View.VISIBLE);
            if (position == 0) {
                rankIcon.setImageResource(2131165868);
            } else if (position == 1) {
                rankIcon.setImageResource(2131165870);
            } else if (position == 2) {
                rankIcon.setImageResource(2131165869);
            } else {
                rankIcon.setVisibility(View.GONE);
            }

            // Rows are filled only when goods are present; an empty or null list gives a count of
            // 0, so no rows are requested then.
            if (null != goodsList && goodsList.size() > 0) {
                final GoodsData goods = goodsList.get(position);
                // Without a sku the row shows the placeholder resource instead of a goods image.
                if (null != goods.getSku()) {
                    ImageHelper.getImageLoader().displaySquare(imageView, goods.getSku().getImgUrl(), 2131165826);
                } else {
                    ImageHelper.getImageLoader().displayResource(imageView, 2131165826);
                }
                if (goods.getHasVideo() == 1) {
                    Drawable myIcon = this.context.getResources().getDrawable(2131165844);
                    // The icon is sized to 17 by 11.5 dp before it is wrapped in a span, since an
                    // image span draws the drawable at its bounds.
                    myIcon.setBounds(0, 0, (int) DensityUtils.dpToPx(this.context, 17.0f), (int) DensityUtils.dpToPx(this.context, 11.5f));
                    // Two spaces are prepended so the icon has a character to cover, which leaves
                    // one space between the icon and the name.
                    SpannableString ss = new SpannableString("  " + goods.getMasterName());
                    AlignedImageSpan span = new AlignedImageSpan(myIcon);
                    // the first character is replaced by the video icon
                    ss.setSpan(span, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    titleText.setText(ss);
                } else {
                    titleText.setText(goods.getMasterName());
                }
                subtitleText.setText(goods.getSlaveName());

                // Like the image load above, the price is only set when the goods item has a sku.
                if (null != goods.getSku()) {
                    // The sku's group, regular and market prices are passed together, and
                    // GoodShowUtils fills the price container from them.
                    GoodShowUtils.setTypePrice(this.context, (LinearLayout) holder.itemView.findViewById(R.id.item_popular_ranking_agency_price), goods.getSku().getGroupPrice(), goods.getSku().getPrice(),
                            goods.getSku().getMarketPrice(), 1, 0);
                }

                // The row and the secondary button run the same navigation, and goods is captured
                // as final so each listener opens the item bound at this time.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        if (null != goods.getAction()) {
                            ActionRouter.getInstance().handleActionData(context, goods.getAction().getActionType(), goods.getAction().getActionData(),
                                    "HomeContainerAdapter");
                        } else {
                            // Without an action, navigation goes by the product id together with
                            // the sku id.
                            GoodsNavigator.getInstance().startGroupGoodsDetailByIds(PopularRankingAdapter.this.context, goods
                                    .getProductId(), goods.getSku().getSkuId());
                        }
                    }
                });

                // Same routing as the row click, so tapping the button and tapping elsewhere in
                // the row lead to the same page.
                subButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        if (null != goods.getAction()) {
                            ActionRouter.getInstance().handleActionData(context, goods.getAction().getActionType(), goods.getAction().getActionData(),
                                    "HomeContainerAdapter");
                        } else {
                            GoodsNavigator.getInstance().startGroupGoodsDetailByIds(PopularRankingAdapter.this.context, goods
                                    .getProductId(), goods.getSku().getSkuId());
                        }
                    }
                });
            }
        }
    }

    /**
     * Every position uses type 34, so the super.onCreateViewHolder branch below is not reached by
     * this adapter's own rows.
     */
    @Override
    public int getItemViewType(int position) {
        return 34;
    }

    @Override
    public HomeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 34) {
            View view = LayoutInflater.from(parent.getContext()).inflate(2131427715, parent, false);
            return new HomeViewHolder(view);
        } else {
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    /**
     * Adds nothing to the base class behaviour.
     */
    @Override
    public void onViewRecycled(HomeViewHolder holder) {
        super.onViewRecycled(holder);
    }

    /**
     * Only stores the list; the caller must refresh the adapter for the new count and rows to
     * appear.
     */
    public void setGoodsList(List<GoodsData> goodsList) {
        this.goodsList = goodsList;
    }

    /**
     * There are no extra header or footer rows: the count equals the number of goods.
     */
    @Override
    public int getItemCount() {
        return (null != goodsList) ? goodsList.size() : 0;
    }
}
