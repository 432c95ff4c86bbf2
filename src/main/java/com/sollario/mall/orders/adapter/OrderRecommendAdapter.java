/*
 * Shows recommended goods in a two-column grid of square images with alternating margins.
 * onCreateViewHolder stores the context and works out the image size from the screen width, and
 * onBindViewHolder uses both. Each bind resets the holder, sets layout, image, name and price, and
 * records the goods on the holder last. The holder's click listener reads that stored goods item
 * when tapped and routes through ActionRouter when an action is present, otherwise to the group
 * goods detail page.
 */
package com.sollario.mall.orders.adapter;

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
import com.sollario.mall.R;
import com.sollario.mall.base.model.GoodsData;

import action.ActionRouter;

import app.goods.popup.GoodShowUtils;

import java.util.List;

import app.image.ImageHelper;

import app.goods.navigation.GoodsNavigator;

import app.location.service.DensityUtils;

public class OrderRecommendAdapter extends RecyclerView.Adapter<OrderRecommendAdapter.RecommendViewHolder> {

    /**
     * Taken from the parent in onCreateViewHolder; binding and clicks use it, and RecyclerView
     * always creates a holder before binding it.
     */
    private Context context;
    private List<GoodsData> goodsList;
    /**
     * Side length in pixels of each square image, recomputed on every holder creation.
     */
    private float itemSize;
    /**
     * Overwritten on every bind and used only inside that bind; the holder keeps its own reference
     * for clicks.
     */
    GoodsData currentGoods;

    @Override
    public void onBindViewHolder(RecommendViewHolder holder, int i) {
        Logger.i("OrderRecommendAdapter", "onBindViewHolder  : " + i + "      " + (holder.getGoods() == null));
        // Any exception while binding is logged and swallowed, leaving the holder in its reset
        // state plus whatever was set before the failure.
        try {
            holder.reset();
            currentGoods = goodsList.get(i);

            //左右两列交替设置外边距，靠外一侧为整值，靠内一侧为一半
            int leftMargin;
            int rightMargin;
            // Worked example with l_10dp at 20 px: even positions get 20 left and 10 right, odd
            // ones 10 left and 20 right, so the gap between the two columns is 10 + 10 = 20, one
            // full margin.
            if (i % 2 == 0) {
                leftMargin = (int) context.getResources().getDimension(R.dimen.l_10dp);
                rightMargin = leftMargin / 2;
            } else {
                rightMargin = (int) context.getResources().getDimension(R.dimen.l_10dp);
                leftMargin = rightMargin / 2;
            }
            // itemSize is set in onCreateViewHolder from the screen width.
            LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams((int) itemSize, (int) itemSize);
            holder.image.setLayoutParams(imageLayoutParams);
            LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) holder.itemLayout.getLayoutParams();
            llp.setMargins(leftMargin, 0, rightMargin, 0);
            holder.itemLayout.setLayoutParams(llp);
            // Uses the same placeholder drawable that reset applies.
            ImageHelper.getImageLoader().displaySquare(holder.image, currentGoods.getSku().getImgUrl(),R.drawable.l_shape_f7f7f7_line_no_dash);
            holder.nameText.setText(currentGoods.getMasterName());
            // 商品价格处理
            GoodShowUtils.setTypePrice(context, holder.priceLayout, currentGoods.getSku().getGroupPrice(), currentGoods.getSku().getPrice(),
                    currentGoods.getSku().getMarketPrice(), 1,0);
            // Stored last, so if an earlier step throws, the goods stays null from reset and the
            // click listener ignores taps on that row.
            holder.setGoods(currentGoods);
        } catch (Exception e) {
            Logger.i("OrderRecommendAdapter", "onBindViewHolder  : " + e.getMessage());
        }

    }

    @Override
    public RecommendViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Logger.i("OrderRecommendAdapter", "onCreateViewHolder  : ");
        context = viewGroup.getContext();
        // 两列共三份外边距，图片边长为 (屏宽 - 3 * 外边距) / 2
        itemSize = (DensityUtils.getScreenWidth(context) - 3 * context.getResources().getDimension(R.dimen.l_10dp)) / 2;
        return new RecommendViewHolder(LayoutInflater.from(context).inflate(R.layout.item_home_index_same, viewGroup, false));
    }


    @Override
    public int getItemCount() {
        // goodsList is never assigned here, so it must be set before the adapter is attached, or
        // the list shows no items.
        return goodsList == null ? 0 : goodsList.size();
    }

    class RecommendViewHolder extends RecyclerView.ViewHolder {
        LinearLayout itemLayout;
        ImageView image;
        TextView nameText;
        LinearLayout priceLayout;
        TextView groupPriceText;
        TextView marketPriceText;
        private GoodsData goods;

        public RecommendViewHolder(View view) {
            super(view);
            itemLayout = view.findViewById(R.id.ll_item_layout);
            image = view.findViewById(R.id.i_icon);
            nameText = view.findViewById(R.id.i_label);
            priceLayout = view.findViewById(R.id.l_price);
            groupPriceText = view.findViewById(R.id.i_group_price);
            marketPriceText = view.findViewById(R.id.i_market_price);
            // Set once per holder; it reads the goods field when tapped, so it always follows the
            // latest bind.
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    // Taps are ignored when the goods was cleared by reset or never set.
                    if (goods == null) return;
                    if (goods.getAction() != null) {
                        ActionRouter.getInstance().navigate(context, goods.getAction().getActionType(), goods.getAction().getActionData(), "OrderRecommendAdapter");
                    } else {
                        GoodsNavigator.getInstance().startGroupGoodsDetailByIds(context, goods.getProductId(), goods.getSku().getSkuId());
                    }
                }
            });
        }

        /**
         * Called at the start of each bind so a recycled holder shows no data from its previous
         * item.
         */
        public void reset() {
            nameText.setText("");
            groupPriceText.setText("");
            marketPriceText.setText("");
            image.setImageResource(R.drawable.l_shape_f7f7f7_line_no_dash);
            setGoods(null);
        }

        public GoodsData getGoods() {
            return goods;
        }

        public void setGoods(GoodsData goods) {
            this.goods = goods;
        }
    }
}
