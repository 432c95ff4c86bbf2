/*
 * Lists the items of an order as rows that show image, name, options, price, market price and
 * count, with a divider between rows. Each bind first clears the recycled holder and then fills it
 * from the CartItem at that position. Any exception during binding is only logged, so the fields
 * not yet filled stay blank. A tap on a row hands the CartItem stored on its holder to the
 * listener.
 */
package com.sollario.mall.orders.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.LogUtils;
import app.util.StringUtils;
import com.sollario.mall.R;
import app.image.ImageHelper;
import com.sollario.mall.base.utils.PriceFormatter;
import com.sollario.mall.orders.model.entity.CartItem;

import java.util.List;

public class OrderSkuListAdapter extends RecyclerView.Adapter{

    private Context context;
    private OnSkuClickListener listener;
    private List<CartItem> items;

    /**
     * Overwritten on every bind, so it holds the most recently bound item, not the item of any
     * given row.
     */
    CartItem currentItem;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return  createSkuViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSkuViewHolder((SkuViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * The parameter receives the view type and is ignored, because every row uses the same layout.
     */
    public SkuViewHolder createSkuViewHolder(ViewGroup parent, int position) {

        LogUtils.log("OrderSkuListAdapter", "onCreateViewHolder  : ");
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_sku_list, parent, false);
        SkuViewHolder skuViewHolder = new SkuViewHolder(view);

        return skuViewHolder;
    }

    public void bindSkuViewHolder(SkuViewHolder holder, int position) {
        LogUtils.log("OrderSkuListAdapter", "onBindViewHolder  : " + position);

        try{
            // Clearing first means a bind that fails partway leaves blank fields rather than the
            // previous item's data in a recycled row.
            holder.reset();

            currentItem = items.get(position);

            // Stored before any field is read, so a tap reports this row's item even if a later
            // step throws.
            holder.setSku(currentItem);
            // Only the last row hides its divider. For example, with 3 items position 2 hides it
            // and positions 0 and 1 show it.
            if(position == getItemCount() - 1) {
                holder.divider.setVisibility(View.GONE);
            }else {
                holder.divider.setVisibility(View.VISIBLE);
            }

            ImageHelper.getImageLoader().displayDefault(holder.productImage, currentItem.getSku().getImgUrl());
            holder.nameText.setText(currentItem.getProductBaseInfo().getProductName());

            String skuOption = "";
            // Non-empty options are joined, each followed by a space, so ["Red", "", "XL"] gives
            // "Red XL ". Null or empty options give "".
            if(currentItem.getSku().getOptions() != null && currentItem.getSku().getOptions().size() > 0){
                for(String option : currentItem.getSku().getOptions()){
                    if(!StringUtils.isEmpty(option)){
                        skuOption = skuOption + option + " ";
                    }
                }
            }
            holder.optionText.setText(skuOption);

            holder.priceText.setText( PriceFormatter.getInstance().formatSizedPrice(currentItem.getSku().getPrice(), 11, 16));
            // The market price is shown only when it is higher than the selling price. Otherwise
            // it is cleared here.
            if(currentItem.getSku().getMarketPrice() > currentItem.getSku().getPrice()){
                // Equal prices count as not higher, so a market price of 79 against a price of 79
                // shows nothing.
                holder.marketPriceText.setText(PriceFormatter.getInstance().formatPrice(currentItem.getSku().getMarketPrice()));
            }else {
                holder.marketPriceText.setText("");
            }
            // The count is turned into a String because setText(int) would treat the number as a
            // resource id.
            holder.countText.setText(currentItem.getSku().getCount()+"");

        }catch (Exception e){
            // A null sku or null product info ends up here. Fields filled before the failure keep
            // their values, and the rest stay blank from reset.
            LogUtils.log("OrderSkuListAdapter", "onBindViewHolder  : " + e.getMessage());
        }
    }

    public interface OnSkuClickListener {
        void onSkuClick(CartItem item);
    }

    /**
     * Holds one row's views plus the CartItem that a tap on the row reports.
     */
    class SkuViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        ImageView productImage;
        ImageView divider;
        TextView optionText;
        TextView priceText;
        TextView marketPriceText;
        TextView countText;

        /**
         * Null between reset and setSku.
         */
        private CartItem sku;
        public SkuViewHolder(View itemView) {
            super(itemView);
            productImage = (ImageView) itemView.findViewById(R.id.iv_product_img);
            nameText = (TextView) itemView.findViewById(R.id.tv_product_name);
            optionText = (TextView) itemView.findViewById(R.id.tv_sku_option);
            priceText = (TextView) itemView.findViewById(R.id.tv_price);
            marketPriceText = (TextView) itemView.findViewById(R.id.tv_market_price);
            countText = (TextView) itemView.findViewById(R.id.tv_count);
            divider = (ImageView) itemView.findViewById(R.id.iv_line);
            // Set once per holder. The listener reads sku at click time, and a tap with no
            // listener set is only passed to the GrowingIO agent.
            itemView.findViewById(R.id.ll_item_sku).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    if(listener != null){
                        listener.onSkuClick(sku);
                    }
                }
            });
        }

        /**
         * The divider is left alone here because bindSkuViewHolder sets it before anything that
         * can throw.
         */
        public void reset(){
            nameText.setText("");
            optionText.setText("");
            priceText.setText("");
            marketPriceText.setText("");
            countText.setText("");
            // The default image replaces any image left from a recycled row until the new one is
            // loaded.
            productImage.setImageResource(R.drawable.icon_img_default);

            setSku(null);
        }

        public void setSku(CartItem sku) {
            this.sku = sku;

        }
    }
}
