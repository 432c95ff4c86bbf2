/*
 * Lays out course items in a grid column built on GridSkuRecyclerViewAdapter. Each card shows an
 * image, a two-line title, a selling price with an optional struck-through market price, and a
 * line giving the number of lessons. setRowParams has to run before binding, because it derives
 * contentWidth from the item width the parent computes, and showItemView sizes the image and text
 * rows from that width. Binding reads goodsList, priceVisible and context from the parent and
 * hands off to dispatchItemBind and bindItemClick. View type 35 gets the course card layout; other
 * types are created by the parent.
 */
package com.sollario.mall.goodbusiness.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.model.GoodsData;
import com.sollario.mall.base.utils.PriceFormatter;
import com.sollario.mall.goodbusiness.model.entity.GoodsAttr;

import app.util.StringUtils;

import app.location.service.DensityUtils;

import app.goods.popup.GoodShowUtils;

import app.image.ImageHelper;

/**
 * @ClassName: CurriculumSkuListAdapter
 * @Description: 课程单品栏adapter
 */
public class CurriculumSkuListAdapter extends GridSkuRecyclerViewAdapter {


    /**
     * Width in pixels available inside one card: the item width minus 20dp of padding. It stays
     * zero until setRowParams has run.
     */
    private float contentWidth;

    public CurriculumSkuListAdapter(Context context, LayoutHelper layoutHelper, int viewTypeId, int style) {
        super(context, layoutHelper, viewTypeId, style);
    }

    @Override
    public void setRowParams(float containerWidth, int areaPercent, float marginParam) {
        super.setRowParams(containerWidth, areaPercent, marginParam);

        int padding = (int) DensityUtils.dpToPx(context, 20);

        // For example, with an itemWidth of 340px on a screen where 20dp is 60px, contentWidth is
        // 280px and the image below becomes 280 by 154px.
        contentWidth = this.itemWidth - padding;

        Logger.i("CurriculumSkuListAdapter", "setRowParams  : cusContentWidth : " + contentWidth);
    }

    @Override
    protected String getFooterText() {
        // Footer text meaning that there are no more courses.
        return "没有更多课程咯";
    }

    @Override
    protected void showItemView(HomeContainerAdapter.HomeViewHolder holder, int position, int feeds_img_h, int smallWordVerticalMargin) {
        // A failure while binding, such as a layout parameter of another type or a position
        // outside goodsList, is logged and leaves the card partly filled instead of propagating.
        try {
            RelativeLayout imgLayout = holder.itemView.findViewById(2131231812);
            ImageView img = holder.itemView.findViewById(2131231346);

            TextView feeds_title = holder.itemView.findViewById(2131232857);
            TextView m_promoty_price_tv = holder.itemView.findViewById(2131232855);
            TextView normal_price_tv = holder.itemView.findViewById(2131232912);
            TextView p_desc = holder.itemView.findViewById(2131232748);
            LinearLayout normalPriceView = holder.itemView.findViewById(2131231821);
            LinearLayout promotyPriceView = holder.itemView.findViewById(2131231820);

            imgLayout.setPadding(feeds_img_h, 0, smallWordVerticalMargin, 0);


            // The image keeps a fixed 100:55 ratio, so every card in a row has the same image
            // height.
            ViewGroup.LayoutParams params = img.getLayoutParams();
            ((LinearLayout.LayoutParams) params).width = (int) contentWidth;
            ((LinearLayout.LayoutParams) params).height = (int) (contentWidth * 0.55f);
            img.setLayoutParams(params);

            ViewGroup.LayoutParams promotyPriceViewParams = promotyPriceView.getLayoutParams();
            ((LinearLayout.LayoutParams) promotyPriceViewParams).width = (int) contentWidth;
            promotyPriceView.setLayoutParams(promotyPriceViewParams);

            ViewGroup.LayoutParams normalPriceViewParams = normalPriceView.getLayoutParams();
            ((LinearLayout.LayoutParams) normalPriceViewParams).width = (int) contentWidth;
            normalPriceView.setLayoutParams(normalPriceViewParams);

            ViewGroup.LayoutParams pDescParams = p_desc.getLayoutParams();
            ((LinearLayout.LayoutParams) pDescParams).width = (int) contentWidth;
            p_desc.setLayoutParams(pDescParams);

            GoodsData goodsData = null;
            // Nothing is bound when goodsList is null or empty, or when the entry at this position
            // is null.
            if (this.goodsList != null && goodsList.size() > 0) {
                goodsData = goodsList.get(position);
                if (goodsData != null) {


                    if (goodsData.getSku() != null) {
                        ImageHelper.getImageLoader().displaySquare(img, goodsData.getSku().getImgUrl(), 2131165826);
                    } else {
                        ImageHelper.getImageLoader().displayResource(img, 2131165826);
                    }

                    Logger.d("CurriculumSkuListAdapter", "goodsData.getTotalInventory():" + goodsData.getTotalInventory());

                    // Fixing the title to exactly two lines keeps prices aligned across cards with
                    // short and long names.
                    feeds_title.setMaxLines(2);
                    feeds_title.setMinLines(2);
                    feeds_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);

                    GoodShowUtils.showTitle(context, feeds_title, goodsData.getMasterName(), goodsData.getLabels(), goodsData.getHasVideo(), shouldShowSales());
                    dispatchItemBind(holder, goodsData, position);

                    // When prices are hidden, the row is made INVISIBLE rather than GONE, so it
                    // still takes its space and the card keeps its height.
                    if (priceVisible) {
                        promotyPriceView.setVisibility(View.VISIBLE);
                        m_promoty_price_tv.setTextColor(context.getResources().getColor(2131034366));
                        normal_price_tv.setTextColor(context.getResources().getColor(2131034287));

                        // As in the image branch above, getSku() may be null; the price texts are
                        // then left empty.
                        if (goodsData.getSku() != null) {
                            int price = goodsData.getSku().getPrice();
                            int marketPrice = goodsData.getSku().getMarketPrice();
                            m_promoty_price_tv.setText(PriceFormatter.getInstance().getPrice(price, 10, 15));
                            normal_price_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                            // The market price is only shown when it is higher than the selling price
                            if (price < marketPrice) {
                                normal_price_tv.setText(PriceFormatter.getInstance().getStrikethroughPrice(marketPrice));
                            } else {
                                normal_price_tv.setText("");
                            }
                        } else {
                            m_promoty_price_tv.setText("");
                            normal_price_tv.setText("");
                        }
                    } else {
                        promotyPriceView.setVisibility(View.INVISIBLE);
                    }


                    // p_desc is cleared first because holders are recycled. If several attributes
                    // carry the lesson count, the last one with a non-empty value wins.
                    String desc = "";
                    p_desc.setText("");
                    if (goodsData.getAttrList() != null && goodsData.getAttrList().size() > 0) {
                        for (GoodsAttr attr : goodsData.getAttrList()) {
                            if (attr != null && attr.getAttrId() == GoodsAttr.Type_Curriculum_Num) {
                                if (!StringUtils.isEmpty(attr.getAttrValue())) {
                                    desc = "含" + attr.getAttrValue() + "节课程";
                                    p_desc.setText(desc);
                                }
                            }
                        }
                    }

                    // The click handler is attached only for a non-null item, after all its views
                    // are filled.
                    bindItemClick(holder, position, goodsData);
                }
            }
        } catch (Exception ex) {
            Logger.e("CurriculumSkuListAdapter", "showItemView  : " + ex.getMessage());
        }
    }

    @Override
    public HomeContainerAdapter.HomeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        HomeContainerAdapter.HomeViewHolder pointHolder = null;
        // Type 35 is the course card this class binds; every other type falls through to the
        // parent's layouts.
        if (viewType == 35) {    //课程
            View curriculumViewItem = LayoutInflater.from(parent.getContext()).inflate(2131427695, parent, false);
            pointHolder = new HomeContainerAdapter.HomeViewHolder(curriculumViewItem);
        } else {
            pointHolder = super.onCreateViewHolder(parent, viewType);
        }
        return pointHolder;
    }
}
