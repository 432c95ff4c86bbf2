/*
 * Lays out goods as a two-column grid inside a vlayout-managed list, followed by one footer row
 * for load-more status. Item count is the goods count plus one, and the last position is the
 * footer. Every other position maps directly to the same index in the goods list. Each goods cell
 * is sized from the screen width and gets report data bound to it. A tap reports the action and
 * opens the goods detail screen. Goods, report page and footer state are set by the caller, and
 * none of these setters triggers a redraw.
 */
package com.sollario.mall.goodbusiness.adapter;

import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.datareport.widget.ViewReportHelper;
import com.sollario.mall.R;
import app.datareport.DataReporter;
import app.image.ImageHelper;
import com.sollario.mall.base.utils.PriceFormatter;
import com.sollario.mall.base.utils.base.ScreenUtils;
import com.sollario.mall.goodbusiness.activity.GoodsDetailActivity;
import com.sollario.mall.base.model.GoodsData;

import java.util.Collections;
import java.util.List;

public class SkuRecyclerViewAdapter extends HomeContainerAdapter {

    /**
     * Footer mode read when the footer is bound: 1 shows the loading view, 2 shows the no-more
     * view, and any other value hides both.
     */
    private int loadMoreState = 0;
    private List<GoodsData> goodsList;
    private String reportPage;
    /**
     * Picks which pair of report codes is used, both when binding report data and on click.
     */
    private boolean skuMode;

    public SkuRecyclerViewAdapter(Context context, LayoutHelper helper, VirtualLayoutManager.LayoutParams layoutParams, int count) {
        super(context, helper, layoutParams, count);
    }

    public SkuRecyclerViewAdapter(Context context, LayoutHelper helper, int count) {
        this(context, helper, new VirtualLayoutManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT), count);
    }

    public void setLoadMoreState(int loadMoreState) {
        this.loadMoreState = loadMoreState;
    }

    public int getLoadMoreState() {
        return loadMoreState;
    }

    /**
     * Keeps the caller's list reference as is and does not notify the adapter, so the rows change
     * only when the caller refreshes the list.
     */
    public void setGoods(boolean skuMode, List<GoodsData> goodsList, String report) {
        this.goodsList = goodsList;
        this.reportPage = report;
        this.skuMode = skuMode;

    }

    @Override
    public void onBindViewHolder(HomeViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        if (holder.getItemViewType() == 30) {//渲染商品列表
            ImageView imgGoods = holder.itemView.findViewById(R.id.iv_goods_img);
            TextView tvGoodTitle = holder.itemView.findViewById(R.id.tv_goods_title);
            TextView tvSubTitle = holder.itemView.findViewById(R.id.tv_goods_sub_title);
            TextView tvGoodPrice = holder.itemView.findViewById(R.id.tv_goods_price);
            TextView tvMarketPrice = holder.itemView.findViewById(R.id.tv_market_price);
            // Cell width for two columns with three px27 gaps. For example, a 1080px screen with
            // px27 at 27px gives (1080 − 81) / 2 = 499.5, which is cast to 499 below.
            float w = (ScreenUtils.getScreenWidth(context) - 3 * context.getResources().getDimension(R.dimen.px27)) / 2;
            int imgLeft = 0;
            int imgRight = 0;
            // Even positions form the left column and get the outer margin on the left; odd
            // positions get it on the right. The shared middle gap comes from the width formula.
            if (position % 2 == 0) {
                //偶数索引
                imgLeft = (int) context.getResources().getDimension(R.dimen.px27);
                imgRight = 0;
            } else {
                //奇数索引
                imgLeft = 0;
                imgRight = (int) context.getResources().getDimension(R.dimen.px27);
            }

            RelativeLayout.LayoutParams rLp = new RelativeLayout.LayoutParams((int) w, (int) w);
            rLp.setMargins(imgLeft, 0, imgRight, 0);
            imgGoods.setLayoutParams(rLp);
            tvGoodTitle.setMaxWidth((int) w);
            tvSubTitle.setMaxWidth((int) w);
            // Goods data is bound only when the list has items. With an empty list the cell keeps
            // only its size and has no click handler.
            if (goodsList != null && goodsList.size() > 0) {
                final GoodsData goods = goodsList.get(position);
                if (!TextUtils.isEmpty(goods.getSku().getImgUrl())) {
                    ImageHelper.getImageLoader().displaySquare(imgGoods, goods.getSku().getImgUrl(),
                            R.drawable.img_default_6);
                }
                tvGoodTitle.setText(goods.getMasterName());
                // An isSku value of "1" shows the SKU name as a subtitle and also adds sku_id to
                // the detail intent on click.
                if ("1".equals(goods.getIsSku())) {
                    tvSubTitle.setVisibility(View.VISIBLE);
                    tvSubTitle.setText(goods.getSku().getMasterName());
                } else {
                    tvSubTitle.setVisibility(View.GONE);
                }
                // The market price is shown only when the sale price is lower. An equal or higher
                // sale price hides it.
                if (goods.getSku().getPrice() < goods.getSku().getMarketPrice()) {
                    tvMarketPrice.setVisibility(View.VISIBLE);
                } else {
                    tvMarketPrice.setVisibility(View.GONE);
                }
                // The report code and the page set in setGoods are attached to the cell view
                // together with the product id and the report position.
                if (skuMode) {
                    ViewReportHelper.getInstance().bindReportData(holder.itemView, 101, reportPage,goods.getProductId(), getReportPosition(position));
                } else {
                    ViewReportHelper.getInstance().bindReportData(holder.itemView, 102, reportPage,goods.getProductId(), getReportPosition(position));
                }
                tvGoodPrice.setText(PriceFormatter.getInstance().getPrice(goods.getSku().getPrice(), 10, 15));
                tvMarketPrice.setText(PriceFormatter.getInstance().getPriceStr(goods.getSku().getMarketPrice()));

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if (skuMode) {
                            DataReporter.getInstance().reportAction(context, 33,
                                    null, null, reportPage, Collections.singletonList(goods.getProductId()));
                        } else {
                            DataReporter.getInstance().reportAction(context, 37,
                                    null, null, reportPage, Collections.singletonList(goods.getProductId()));
                        }
                        // The detail screen always receives product_id. It receives sku_id only
                        // for items whose isSku is "1".
                        Intent it = new Intent(context, GoodsDetailActivity.class);
                        it.putExtra("product_id", goods.getProductId());
                        if ("1".equals(goods.getIsSku())) {
                            it.putExtra("sku_id", goods.getSku().getSkuId());
                        }
                        context.startActivity(it);
                    }
                });
            }

        } else if (holder.getItemViewType() == 31) {//加载更多
            View loadMoreView = holder.itemView.findViewById(R.id.layout_load_more);
            View noMoreView = holder.itemView.findViewById(R.id.layout_no_more);
            // Draws whatever state was last stored by setLoadMoreState; changing that state alone
            // does not redraw the footer.
            switch (loadMoreState) {
                case 1:
                    loadMoreView.setVisibility(View.VISIBLE);
                    noMoreView.setVisibility(View.GONE);
                    break;
                case 2:
                    loadMoreView.setVisibility(View.GONE);
                    noMoreView.setVisibility(View.VISIBLE);
                    break;
                default:
                    loadMoreView.setVisibility(View.GONE);
                    noMoreView.setVisibility(View.GONE);
                    break;
            }
        }
    }



    @Override
    public HomeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // Type 30 inflates a goods cell and type 31 inflates the load-more footer, both attached
        // to the parent's layout params.
        if (viewType == 30) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_view_fragment, parent, false);
        } else if (viewType == 31) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_load_more, parent, false);
        }
        return new HomeViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is checked first, so with an empty goods list the count is 1 and the only row
        // is a goods cell, not the footer. With three goods, positions 0–2 are cells and position
        // 3 is the footer.
        if (position == 0) {
            return 30;
        } else if (position == getItemCount() - 1) {
            return 31;
        } else {
            return 30;
        }
    }

    @Override
    protected void onBindViewHolderWithOffset(HomeViewHolder holder, int position, int offsetTotal) {

    }

    @Override
    public int getItemCount() {
        // The extra one is the footer row at the end.
        return goodsList.size() + 1;
    }
}
