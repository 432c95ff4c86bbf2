/*
 * Lays out recommended goods as two-column cards. Each image is a square half the width left after
 * three margins. The outer margin on each card's edge side is full and the inner one is halved.
 * Binding first resets the holder, then stores the goods on it. The click listener, created once
 * per holder, routes that goods' action, or opens goods detail by product and SKU id when there is
 * none. Any exception during binding is logged, and whatever was set before it stays on the card.
 */
package com.sollario.mall.goodbusiness.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.model.GoodsData;
import com.sollario.mall.goodbusiness.R;

import action.ActionRouter;

import app.goods.navigation.GoodsNavigator;

import app.goods.popup.GoodShowUtils;

import java.util.ArrayList;
import java.util.List;

import app.image.ImageHelper;

import app.location.service.DensityUtils;

public class RechargeRecommendAdapter extends RecyclerView.Adapter<RechargeRecommendAdapter.RecommendViewHolder> {

    private List<GoodsData> goodsList;
    private float itemSize;
    private Context context;

    public RechargeRecommendAdapter(Context ctx) {
        context = ctx;
        goodsList = new ArrayList<>();
        // Example: screen 1080 and margin 30 give (1080-90)/2 = 495 px per side.
        itemSize = (DensityUtils.getScreenWidth(context) - 3 * context.getResources().getDimension(2131099980)) / 2;
    }

    /**
     * A null list is ignored and the previous one kept; otherwise the caller's list is used
     * directly, not copied, and nothing is notified here, so the change appears only once the
     * caller refreshes the adapter.
     */
    public void setGoodsList(List<GoodsData> goodsList) {
        if (goodsList == null)
            return;

        this.goodsList = goodsList;
    }

    @Override
    public int getItemCount() {
        return goodsList.size();
    }

    private final String TAG = "OrderRecommendAdapter";

    @Override
    public void onBindViewHolder(RecommendViewHolder holder, int position) {
        Logger.i(TAG, "onBindViewHolder  : " + position);
        try {

            // Clearing first keeps a recycled card's text, image and bound goods from showing here
            // when a later step throws or the SKU is null.
            holder.reset();

            GoodsData goods = goodsList.get(position);
            holder.bindGoods(currentGoods = goods);

            int spaceOne;
            int spaceTwo;

            // Even positions form the left column with a full left margin and a half right margin,
            // and odd positions mirror this; e.g. margin 30 gives 30/15 then 15/30, so
            // neighbouring cards are 30 apart.
            if (position % 2 == 0) {
                spaceOne = (int) context.getResources().getDimension(2131099980);
                spaceTwo = spaceOne / 2;
            } else {
                spaceTwo = (int) context.getResources().getDimension(2131099980);
                spaceOne = spaceTwo / 2;
            }

            // 设置图片大小
            LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams((int) itemSize, (int) itemSize);
            holder.image.setLayoutParams(imgParams);

            LinearLayout.LayoutParams containerParams = (LinearLayout.LayoutParams) holder.container.getLayoutParams();
            containerParams.setMargins(spaceOne, 0, spaceTwo, 0);
            holder.container.setLayoutParams(containerParams);

            holder.titleText.setText(currentGoods.getMasterName());

            // Without a SKU the image keeps the placeholder from reset and the price layout is
            // left as it was.
            if (currentGoods.getSku() != null) {
                ImageHelper.getImageLoader().displaySquare(holder.image, currentGoods.getSku().getImgUrl(), 2131165826);

                GoodShowUtils.setTypePrice(context, holder.priceLayout,  currentGoods.getSku().getGroupPrice(), currentGoods.getSku().getPrice(), currentGoods.getSku().getMarketPrice(), 1, 0);
            }
        } catch (Exception e) {
            Logger.i(TAG, "onBindViewHolder  : " + e.getMessage());
        }
    }

    @Override
    public RecommendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Logger.i(TAG, "onCreateViewHolder  : ");
        // Inflates with the constructor's context and attachToRoot false, so the parent's layout
        // params apply while RecyclerView adds the view itself.
        return new RecommendViewHolder(LayoutInflater.from(context).inflate(2131427750, parent, false));
    }

    GoodsData currentGoods = null;

    class RecommendViewHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        ImageView image;
        TextView titleText;
        LinearLayout priceLayout;
        TextView subtitleText;
        TextView tagText;

        /**
         * Replaced on every bind and read at tap time, so a recycled holder opens the goods it
         * currently shows.
         */
        private GoodsData boundGoods;

        public RecommendViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.ll_container);
            image = itemView.findViewById(R.id.iv_image);
            titleText = itemView.findViewById(R.id.tv_title);
            priceLayout = itemView.findViewById(R.id.fl_price_container);
            subtitleText = itemView.findViewById(R.id.tv_subtitle);
            tagText = itemView.findViewById(R.id.tv_tag);

            container.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    // Taps do nothing while no goods is bound, e.g. when binding threw before
                    // bindGoods ran.
                    if (boundGoods == null)
                        return;

                    // An action on the goods takes priority; its type and data go to ActionRouter
                    // along with TAG.
                    if (boundGoods.getAction() != null)
                        ActionRouter.getInstance().route(context, boundGoods.getAction().getActionType(), boundGoods.getAction().getActionData(), TAG);
                    else {
                        String productId = boundGoods.getProductId();
                        String skuId = null;
                        // skuId stays null when the goods has no SKU, and only the product id is
                        // then known.
                        if (boundGoods.getSku() != null)
                            skuId = boundGoods.getSku().getSkuId();
                        GoodsNavigator.getInstance().startGroupGoodsDetailByIds(context, productId, skuId);
                    }
                }
            });

        }

        /**
         * 绑定数据
         */
        public void bindGoods(GoodsData goods) {
            boundGoods = goods;
        }

        /**
         * 还原数据
         */
        public void reset() {
            titleText.setText("");
            subtitleText.setText("");
            tagText.setText("");
            image.setImageResource(2131165826);
            bindGoods(null);
        }

    }
}
