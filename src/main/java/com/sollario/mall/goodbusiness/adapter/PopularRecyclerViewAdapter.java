/*
 * Lists popular goods in a virtual-layout home container, one row per entry of a PopularGoodsList,
 * all of view type 60. setGoodsList fills or updates the held list, and getItemCount follows its
 * size. bindHomeViewHolder shows the header on the first row and the end view on the last, and
 * fills the image, titles and prices from each goods' sku. Clicking a row reports the event with
 * the ids of all listed goods and opens the goods detail screen. Clicking the header topic reports
 * the topic and opens the topic screen. Other view types fall back to HomeContainerAdapter.
 */
package com.sollario.mall.goodbusiness.adapter;

import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.LogUtils;
import com.rensarix.baselibrary.utils.ListUtils;
import com.sollario.mall.R;
import com.sollario.mall.base.dataReport.DataReporter;
import com.sollario.mall.base.image.ImageLoader;
import com.sollario.mall.base.utils.PriceFormatter;
import com.sollario.mall.goodbusiness.activity.GoodsDetailActivity;
import com.sollario.mall.goodbusiness.activity.TopicActivity;
import com.sollario.mall.base.model.GoodsData;
import com.sollario.mall.goodbusiness.model.entity.PopularGoodsList;
import com.sollario.mall.goodbusiness.model.entity.Sku;

import java.util.ArrayList;
import java.util.List;

public class PopularRecyclerViewAdapter extends HomeContainerAdapter {

    /**
     * Used by bindHomeViewHolder and createHomeViewHolder to pick this adapter's rows;
     * getItemViewType returns the same value as the literal 60.
     */
    private final int viewType = 60;
    /**
     * Created by the first setGoodsList and updated in place afterwards, so the click listeners,
     * which read it at click time, see the latest topic and list.
     */
    private PopularGoodsList goodsList;

    public PopularRecyclerViewAdapter(Context context, LayoutHelper layoutHelper, int position) {
        this(context, layoutHelper, new VirtualLayoutManager.LayoutParams(-1, -2), position);
    }

    public PopularRecyclerViewAdapter(Context context, LayoutHelper layoutHelper, VirtualLayoutManager.LayoutParams layoutParams, int position) {
        super(context, layoutHelper, layoutParams, position);
    }

    /**
     * Zero when nothing was set or the list is null, otherwise one row per goods; the header
     * belongs to row 0 and is not a row of its own.
     */
    public int getItemCount() {
        if (goodsList == null || goodsList.getList() == null) {
            return 0;
        }
        return goodsList.getList().size();
    }

    public void setGoodsList(PopularGoodsList goodsList) {
        // On the first call the argument itself is kept, even if null; later calls copy its topic
        // id and list into the kept object, so a null argument then throws NullPointerException.
        // No refresh is triggered.
        if(this.goodsList == null){
            this.goodsList = goodsList;
        }else {
            this.goodsList.setTopicId(goodsList.getTopicId());
            this.goodsList.setList(goodsList.getList());
        }
    }

    /**
     * Calls super.onViewRecycled because onViewRecycled here calls this method, and a plain call
     * would recurse.
     */
    public void recycleHolder(HomeViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    protected void bindHomeViewHolderWithOffset(HomeViewHolder holder, int position, int offsetTotal) {

    }


    @Override
    public void bindHomeViewHolder(final HomeViewHolder holder, final int position) {
        super.bindHomeViewHolder(holder, position);
        if (holder.getItemViewType() == viewType) {

            View layoutGoods = holder.itemView.findViewById(R.id.layout_popular_goods);
            VirtualLayoutManager.LayoutParams layoutParams = new VirtualLayoutManager.LayoutParams(containerLayoutParams);
            // Each bind gets its own copy of the container params, so holders don't share one
            // object.
            layoutGoods.setLayoutParams(layoutParams);

            View headerView = holder.itemView.findViewById(R.id.layout_popular_goods_header);
            View endView = holder.itemView.findViewById(R.id.view_end);
            View topicView = holder.itemView.findViewById(R.id.tv_popular_goods_header);
            View divider = holder.itemView.findViewById(R.id.view_divider);
            ImageView imageView = (ImageView) holder.itemView.findViewById(R.id.iv_goods_img);
            TextView goodsTitleView = (TextView) holder.itemView.findViewById(R.id.tv_goods_title);
            TextView goodsSubTitleView = (TextView) holder.itemView.findViewById(R.id.tv_goods_sub_title);
            TextView goodsPriceView = (TextView) holder.itemView.findViewById(R.id.tv_goods_price);
            TextView marketPriceView = (TextView) holder.itemView.findViewById(R.id.tv_market_price);

            List<GoodsData> popularGoodsList = null;

            if(goodsList != null){
                popularGoodsList = goodsList.getList();
            }

            // Rows whose goods have no sku are cleared so the recycled view keeps no earlier product.
            if (popularGoodsList != null && popularGoodsList.size() > 0 && popularGoodsList.get(position).getSku() != null) {
                // The header shows only at position 0, and on the last row the end view shows and
                // the divider hides. With 3 goods, row 0 shows the header and the divider, row 1
                // only the divider, and row 2 the end view.
                if (position == 0) {
                    headerView.setVisibility(View.VISIBLE);
                } else {
                    headerView.setVisibility(View.GONE);
                }

                if (position == popularGoodsList.size() - 1) {
                    endView.setVisibility(View.VISIBLE);
                } else {
                    endView.setVisibility(View.GONE);
                }

                if (position == popularGoodsList.size() - 1) {
                    divider.setVisibility(View.GONE);
                } else {
                    divider.setVisibility(View.VISIBLE);
                }

                final GoodsData goods = popularGoodsList.get(position);
                final Sku sku = goods.getSku();
                ImageLoader.getInstance().loadImageWithPlaceholder(imageView, sku.getImgUrl(), R.drawable.img_default_3);

                goodsTitleView.setText(goods.getMasterName());

                goodsSubTitleView.setText(goods.getSlaveName());

                // The market price shows only when it is above the selling price: a price of 80
                // against a market price of 100 shows it, and 100 against 100 hides it.
                if (sku.getPrice() < sku.getMarketPrice()) {
                    marketPriceView.setVisibility(View.VISIBLE);
                } else {
                    marketPriceView.setVisibility(View.GONE);
                }

                // The selling price uses formatPriceWithSizes with the sizes 10 and 15; the market
                // price uses the plain price string.
                goodsPriceView.setText(PriceFormatter.getInstance().formatPriceWithSizes(sku.getPrice(), 10, 15));
                marketPriceView.setText(PriceFormatter.getInstance().getPriceStr(sku.getMarketPrice()));

                layoutGoods.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // Reports code 104 with "1", this product id and the ids of every goods in
                        // the current list, read at click time.
                        DataReporter.getInstance().report(context, 104, new String[]{"1", goods.getProductId(), joinProductIds(goodsList.getList())});
                        Intent intent = new Intent(context, GoodsDetailActivity.class);
                        intent.putExtra("product_id", goods.getProductId());
                        // sku_id is added only when isSku is "1"; otherwise the detail screen gets
                        // the product id alone.
                        if ("1".equals(goods.getIsSku())) {
                            intent.putExtra("sku_id", sku.getSkuId());
                        }

                        context.startActivity(intent);
                    }
                });

                // The topic id is read from goodsList at click time, so it follows later
                // setGoodsList calls.
                topicView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        Intent intent = new Intent(context, TopicActivity.class);
                        DataReporter.getInstance().report(context, 8, new String[]{goodsList.getTopicId()});
                        intent.putExtra("topic_id", goodsList.getTopicId());

                        context.startActivity(intent);
                    }
                });
            } else {
                layoutGoods.setOnClickListener(null);
                imageView.setImageResource(R.drawable.img_default_3);
                goodsTitleView.setText(null);
                goodsSubTitleView.setText(null);
                goodsPriceView.setText(null);
                marketPriceView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public HomeViewHolder createHomeViewHolder(ViewGroup parent, int viewType) {
        LogUtils.log("HomeContainerAdapter", "VenueRecyclerViewAdapter viewType " + viewType);
        HomeViewHolder holder = null;
        // The parameter viewType hides the field, so the outer instance is named to compare with
        // the field's value.
        if (viewType == PopularRecyclerViewAdapter.this.viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_popular_goods, parent, false);
            holder = new HomeViewHolder(view);

        } else {
            holder = super.createHomeViewHolder(parent, viewType);
        }

        return holder;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHomeViewHolder((HomeViewHolder) holder, position);
    }

    protected void onBindViewHolderWithOffset(RecyclerView.ViewHolder holder, int position, int offsetTotal) {
        bindHomeViewHolderWithOffset((HomeViewHolder) holder, position, offsetTotal);
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHomeViewHolder(parent, viewType);
    }

    /**
     * Each of these routing methods casts to HomeViewHolder, so holders have to come from
     * createHomeViewHolder.
     */
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        recycleHolder((HomeViewHolder) holder);
    }

    /**
     * Returns null for a null or empty list. Otherwise it joins the product id of each non-null
     * entry through ListUtils.join, and string concatenation turns a null id into "null". Any
     * exception is logged and the result stays null.
     */
    public String joinProductIds(List<GoodsData> skuList) {
        String strDept = null;
        try {
            if (skuList == null || skuList == null) {
                return null;
            }

            if (skuList.size() > 0) {
                List<String> goodsIdsList = new ArrayList<>();
                for (GoodsData data : skuList) {
                    if (data != null){
                        goodsIdsList.add(data.getProductId()+"");
                    }
                }
                strDept = ListUtils.join(goodsIdsList);
            }

        } catch (Exception e) {
            LogUtils.logError("HomeContainerAdapter", "getSkuListIDS  : " + e.getMessage());
        }

        return strDept;
    }

    @Override
    public int getItemViewType(int position) {
        // The same value as the viewType field, so every row is bound as a goods row.
        return 60;
    }

}
