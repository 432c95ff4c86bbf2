/*
 * Lays out a grid of product cards inside a vlayout section, with an optional single footer row
 * after the products. setRowParams turns the screen width, the helper's horizontal margin and
 * padding, the edge padding, the column count and the column gap into a column width, a card width
 * and a sold-out icon size. onBindViewHolder uses these to give each card left and right margins
 * that depend on its column, then calls showItemView. showItemView shows either an embedded
 * express ad view or a product card with image, labels, title, buyer-show text, price and buy
 * button. A footer row, when enabled, shows a loading state or an end state with an optional
 * custom view, and a span lookup makes it fill a whole row.
 */
package com.sollario.mall.goodbusiness.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.BaseLayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.model.GoodsData;
import com.sollario.mall.goodbusiness.R;
import com.sollario.mall.goodbusiness.widget.LablesView;

import java.util.ArrayList;
import java.util.List;

import app.datareport.DataReporter;
import app.location.service.DensityUtils;
import app.goods.popup.GoodShowUtils;
import app.image.ImageHelper;
import app.image.ImageLoadingListener;
import app.goods.navigation.GoodsNavigator;
import app.util.StringUtils;

/**
 * Positions and item types are local to this section. Items appear only when the view type given
 * to the constructor is 30, 32, 33, 35 or 54, because both inflation and binding check for those
 * values.
 */
public class GridSkuRecyclerViewAdapter extends HomeContainerAdapter {
    /**
     * Keeps the helper given to the four-argument constructor so setHasFooter can install a span
     * lookup on it. The three-argument constructor leaves it null.
     */
    protected LayoutHelper layoutHelper2;
    protected List<GoodsData> goodsList;
    /**
     * When true, getItemCount adds one row after the products and getItemViewType returns 31 for
     * that last position.
     */
    protected boolean hasFooter;
    //页面样式
    protected int itemViewType;
    //每列的宽度
    protected float columnWidth;
    //item 的宽度
    protected float itemWidth;
    //商品售罄icon 的宽度
    protected float soldIconWidth;
    //左右间距
    protected float paddingEdge;
    //列数
    protected int columnCount;
    //列间距
    protected float columnGap;

    // 0:按列计算左右外边距 其他:不设外边距
    private int rowMode = 0;
    /**
     * Selects the footer state in onBindViewHolder: 1 shows the loading view, 2 shows the end view
     * and the custom footer, and any other value hides both.
     */
    protected int footerStatus = 0;
    /**
     * Passed unchanged to GoodShowUtils.setTypePrice for each card.
     */
    protected int priceStyle = 1;
    private BuyClickListener buyListener;
    /**
     * Can only be switched on, through showBuyButtons. Nothing in this class sets it back to
     * false.
     */
    private boolean buyButtonVisible = false;
    protected boolean priceVisible = true;
    private ItemListener itemListener;
    /**
     * A caller-supplied view placed in the end-of-list footer. When the list is empty it alone
     * decides whether the footer row exists.
     */
    private View footerView = null;

    public GridSkuRecyclerViewAdapter(Context context, LayoutHelper layoutHelper, VirtualLayoutManager.LayoutParams layoutParams, int itemCount) {
        super(context, layoutHelper, layoutParams, itemCount);
    }

    /**
     * Turns off auto-expand on a grid helper and applies 10dp side margins. setRowParams must
     * still run before any card is bound, because binding divides by columnCount and uses the
     * widths it derives.
     */
    public GridSkuRecyclerViewAdapter(Context context, LayoutHelper layoutHelper, int itemCount, int itemViewType) {
        this(context, layoutHelper, new VirtualLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT), itemCount);
        //此处禁止自动填充  统一在 setRowParams 配置
        if (layoutHelper != null && layoutHelper instanceof GridLayoutHelper) {
            ((GridLayoutHelper) layoutHelper).setAutoExpand(false);
        }
        this.layoutHelper2 = layoutHelper;
        this.itemViewType = itemViewType;
        applyHorizontalMargin();
    }

    /**
     * 设置左右边距
     */
    private void applyHorizontalMargin() {
        // Sets a 10dp left and right margin on the helper. setRowParams later reads this margin
        // back and subtracts it from the screen width, so this call has to come first.
        if (layoutHelper != null && layoutHelper instanceof BaseLayoutHelper) {
            int margin = DensityUtils.dp2px(context, 10f);
            ((BaseLayoutHelper) layoutHelper).setMargin(margin, 0, margin, 0);
        }
    }

    /**
     * Example: screen width minus margin and padding is 1000, padding 20, 2 columns, gap 10. That
     * gives columnWidth 500, itemWidth (1000 − 40 − 10) / 2 = 475, and soldIconWidth 475 × 94 /
     * 158 × 0.8 ≈ 226 once it is cast to int. Changing these values later has no effect on rows
     * that are already bound until they are bound again.
     */
    public void setRowParams(float paddingLeftright, int columnCount, float columnGap) {
        Logger.i("GridSkuRecyclerViewAdapter", "setRowParams  :paddingLeftright  " + paddingLeftright);
        Logger.i("GridSkuRecyclerViewAdapter", "setRowParams  :columnCount  " + columnCount);
        Logger.i("GridSkuRecyclerViewAdapter", "setRowParams  :columnGap  " + columnGap);
        int margin = 0;
        int padding = 0;
        if (layoutHelper != null && layoutHelper instanceof BaseLayoutHelper) {
            margin = ((BaseLayoutHelper) layoutHelper).getHorizontalMargin();
            padding = ((BaseLayoutHelper) layoutHelper).getHorizontalPadding();
        }
        // A negative edge padding is clamped to 0 before it is used in the width math.
        float paddingTemp = paddingLeftright < 0 ? 0f : paddingLeftright;
        float width = DensityUtils.getScreenWidth(context) - margin - padding;
        this.paddingEdge = paddingTemp;
        this.columnCount = columnCount;
        this.columnGap = columnGap;
        // columnWidth is each column's share of the full usable width, gaps included. itemWidth is
        // the card itself, after both edge paddings and the gaps between columns are removed.
        this.columnWidth = width / columnCount;
        this.itemWidth = (width - paddingTemp * 2 - (columnCount - 1) * columnGap) / columnCount;
        // The sold-out icon keeps a 94:158 ratio to the card width. With one or two columns it is
        // reduced by a further 20%.
        if (columnCount <= 2) {
            this.soldIconWidth = itemWidth * 94f / 158f * 0.8f;
        } else {
            this.soldIconWidth = itemWidth * 94f / 158f;
        }
        Logger.i("GridSkuRecyclerViewAdapter", "setRowParams  : mSoldIconWidth : " + soldIconWidth);
    }

    /**
     * Calls notifyDataSetChanged so that rows already on screen rebind and show the buy area.
     */
    public void showBuyButtons() {
        buyButtonVisible = true;
        notifyDataSetChanged();
    }

    /**
     * There is no notify here, so the change appears only when a row is bound again.
     */
    public void setPriceVisible(boolean priceVisible) {
        this.priceVisible = priceVisible;
    }

    /**
     * pLeft and pRight become the card's horizontal margins and come from onBindViewHolder's
     * column calculation. Any exception during binding is caught and logged, which can leave the
     * row only partly updated.
     */
    protected void showItemView(final HomeViewHolder holder, final int position, int pLeft, int pRight) {
        try {
            RelativeLayout reItemLayout = holder.itemView.findViewById(R.id.reItemLayout);
            FrameLayout adConainer = holder.itemView.findViewById(R.id.fl_ad_container);
            GoodsData goodsData = null;
            // position indexes goodsList directly. The footer never reaches this method, so every
            // position here is a product index.
            if (goodsList != null && goodsList.size() > 0) {
                goodsData = goodsList.get(position);
            }
            // A product that carries an ad object is shown as the ad container only, sized to the
            // card width with the same column margins. The normal card is hidden.
            if (goodsData != null && goodsData.getAdInfo() != null && goodsData.getAdInfo().getAd() != null) {
                adConainer.setVisibility(View.VISIBLE);
                reItemLayout.setVisibility(View.GONE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) adConainer.getLayoutParams();
                layoutParams.setMargins(pLeft, 0, pRight, 0);
                layoutParams.width = (int) itemWidth;
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                adConainer.setLayoutParams(layoutParams);
                adConainer.removeAllViews();
                View expressAdView = goodsData.getAdInfo().getAd().getExpressAdView();
                // An Android view can have only one parent, so the ad view is detached from
                // whatever container held it before it is added here. The code assumes that
                // previous parent is a FrameLayout.
                if (expressAdView.getParent() != null) {
                    FrameLayout adViewPaent = (FrameLayout) expressAdView.getParent();
                    adViewPaent.removeAllViews();
                }
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, 0);
                expressAdView.setBackgroundResource(R.drawable.bg_ecc0a57);
                adConainer.addView(expressAdView, params);
                // Ad rows still get a click listener, but the listener returns immediately for
                // them.
                bindItemClick(holder, position, goodsData);
            } else {
                adConainer.setVisibility(View.GONE);
                reItemLayout.setVisibility(View.VISIBLE);
                // Every width below is reset on each bind from itemWidth, because recycled views
                // may carry sizes from an earlier setRowParams.
                ImageView ivGoodsImage = holder.itemView.findViewById(R.id.ivGoodsImage);
                ImageView ivRapid = holder.itemView.findViewById(R.id.iv_rapid);
                LablesView labelView = holder.itemView.findViewById(R.id.labelView);
                TextView tvGoodsName = holder.itemView.findViewById(R.id.tvGoodsName);
                TextView tvSlaveName = holder.itemView.findViewById(R.id.tvSlaveName);
                TextView tvRate = holder.itemView.findViewById(R.id.tvRate);
                TextView tvRateName = holder.itemView.findViewById(R.id.tvRateName);
                TextView tvSalesNum = holder.itemView.findViewById(R.id.tvSalesNum);
                ImageView ivLogo = holder.itemView.findViewById(R.id.ivLogo);
                ImageView ivSoldOut = holder.itemView.findViewById(R.id.ivSoldOut);
                LinearLayout llBuy = holder.itemView.findViewById(R.id.llBuy);
                RelativeLayout rlInfoLay = holder.itemView.findViewById(R.id.rlInfoLay);
                LinearLayout llLabelsView = holder.itemView.findViewById(R.id.labelsView);
                LinearLayout llPirce = holder.itemView.findViewById(R.id.llPirce);
                {
                    // The card and the image both take itemWidth, and the image height equals its
                    // width, so the picture is always square.
                    RelativeLayout lay = reItemLayout;
                    //item 外边距的设置 排除了内边距的影响 左右间距
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) lay.getLayoutParams();
                    layoutParams.setMargins(pLeft, 0, pRight, 0);
                    layoutParams.width = (int) itemWidth;
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    lay.setLayoutParams(layoutParams);

                    // item 宽度高度设置  正方形
                    RelativeLayout.LayoutParams layoutParamsImage = (RelativeLayout.LayoutParams) ivGoodsImage.getLayoutParams();
                    layoutParamsImage.width = (int) itemWidth;
                    layoutParamsImage.height = (int) itemWidth;
                    ivGoodsImage.setLayoutParams(layoutParamsImage);

                    // item 售罄icon 宽度高度设置
                    RelativeLayout.LayoutParams layoutParamsSoldImage = (RelativeLayout.LayoutParams) ivSoldOut.getLayoutParams();
                    layoutParamsSoldImage.width = (int) soldIconWidth;
                    layoutParamsSoldImage.height = (int) soldIconWidth;
                    ivSoldOut.setLayoutParams(layoutParamsSoldImage);

                    // Exactly two columns use 10dp side padding and 10dp bottom padding. Any other
                    // column count uses 5dp sides and 7dp bottom.
                    if (this.columnCount == 2) {
                        //两列内边距处理 统一左右边距10dp
                        rlInfoLay.setPadding(DensityUtils.dp2px(context, 10f),
                                0,
                                DensityUtils.dp2px(context, 10f),
                                DensityUtils.dp2px(context, 10f));
                    } else {
                        //  多列内边距处理 统一左右边距5dp
                        rlInfoLay.setPadding(DensityUtils.dp2px(context, 5f),
                                0,
                                DensityUtils.dp2px(context, 5f),
                                DensityUtils.dp2px(context, 7f));
                    }

                    RelativeLayout.LayoutParams layoutParamsLay = (RelativeLayout.LayoutParams) rlInfoLay.getLayoutParams();
                    layoutParamsLay.width = (int) itemWidth;
                    rlInfoLay.setLayoutParams(layoutParamsLay);

                    RelativeLayout.LayoutParams layoutParamsLay2 = (RelativeLayout.LayoutParams) llPirce.getLayoutParams();
                    layoutParamsLay2.width = (int) itemWidth;
                    llPirce.setLayoutParams(layoutParamsLay2);
                    RelativeLayout.LayoutParams layoutParamsLay3 = (RelativeLayout.LayoutParams) llLabelsView.getLayoutParams();
                    layoutParamsLay3.width = (int) itemWidth;
                    llLabelsView.setLayoutParams(layoutParamsLay3);

                    tvSlaveName.setMaxWidth((int) itemWidth);
                }
                // This repeats the lookup done above. A null entry leaves the card layout sized
                // but with no content bound.
                if (goodsList != null && goodsList.size() > 0) {
                    final GoodsData goods = goodsList.get(position);
                    if (goods != null) {

                        // Without SKU data the placeholder image is shown and the price row is
                        // hidden further down.
                        if (goods.getSku() != null) {
                            ImageHelper.getImageLoader().displayScaled(ivGoodsImage, goods.getSku().getImgUrl(), R.drawable.default_imge, ImageView.ScaleType.FIT_XY);
                        } else  {
                            ImageHelper.getImageLoader().displayResource(ivGoodsImage, R.drawable.default_imge);
                        }
                        // Starts hidden on every bind so that a recycled view does not keep the
                        // badge from a previous product. It becomes visible only when a non-empty
                        // after-sales image URL exists.
                        ivRapid.setVisibility(View.GONE);
                        if (goods.getLabels() != null) {
                            labelView.setLables(goods.getLabels().getCommon());
                            if (goods.getLabels().getRapidAfterSales() != null) {
                                String image = goods.getLabels().getRapidAfterSales().getImage();
                                if (!StringUtils.isEmpty(image)) {
                                    ivRapid.setVisibility(View.VISIBLE);
                                    // Clears the old bitmap so the badge stays blank while
                                    // loading, instead of showing the previous row's image.
                                    ivRapid.setImageBitmap(null);
                                    ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {
                                        @Override
                                        public void onLoadingStarted(String imageUri, View view) {
                                            Logger.i("GridSkuRecyclerViewAdapter", "onLoadingStarted  : " + imageUri);
                                        }

                                        @Override
                                        public void onLoadingFailed(String imageUri, View view, Exception failReason) {
                                            Logger.i("GridSkuRecyclerViewAdapter", "onLoadingFailed  : " + imageUri);
                                        }

                                        @Override
                                        public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                                            Logger.i("GridSkuRecyclerViewAdapter", "onLoadingComplete  : " + imageUri);
                                            // The loaded bitmap is set through the captured
                                            // ivRapid.
                                            ivRapid.setImageBitmap(bitmap);
                                        }

                                        @Override
                                        public void onLoadingCancelled(String imageUri, View view) {
                                            Logger.i("GridSkuRecyclerViewAdapter", "onLoadingCancelled  : " + imageUri);
                                        }
                                    };
                                    ImageHelper.getImageLoader().displayImage(ivRapid, image, imageLoadingListener);
                                }
                            }
                        } else {
                            labelView.setLables(null);
                            ivRapid.setVisibility(View.GONE);
                        }

                        Logger.d("GridSkuRecyclerViewAdapter", "goodsData.getTotalInventory():" + goods.getTotalInventory());
                        // Only an inventory of exactly 0 counts as sold out. Any other value,
                        // including a negative one, hides the icon.
                        if (goods.getTotalInventory() == 0) {
                            ivSoldOut.setVisibility(View.VISIBLE);
                        } else {
                            ivSoldOut.setVisibility(View.GONE);
                        }
                        // Title lines and text size are reset to 2 lines at 14sp on every bind.
                        // The view-type block at the end may then lower the size.
                        tvGoodsName.setMaxLines(2);
                        tvGoodsName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        GoodShowUtils.showTitle(context, tvGoodsName, goods.getMasterName(), goods.getLabels(),
                                goods.getHasVideo(), shouldShowSales());
                        if (goods.getLabels() != null && !StringUtils.isEmpty(goods.getLabels().getBuyerShow())) {
                            holder.itemView.findViewById(R.id.llBuyerShow).setVisibility(View.VISIBLE);
                            tvRate.setText(goods.getLabels().getBuyerShow());
                        } else {
                            holder.itemView.findViewById(R.id.llBuyerShow).setVisibility(View.GONE);
                            tvRate.setText("");
                        }
                        tvSlaveName.setText(goods.getSlaveName());
                        // The slave name text is filled in but always hidden here. A bind listener
                        // or a subclass can still show it.
                        tvSlaveName.setVisibility(View.GONE);
                        // Runs after the image, labels, title and buyer-show text are bound but
                        // before price and click setup, so the listener sees a partly bound card.
                        dispatchItemBind(holder, goods, position);

                        // The price row is shown only when prices are enabled and SKU data exists.
                        // It uses the group price, the price and the market price.
                        if (priceVisible && goods.getSku() != null) {
                            llPirce.setVisibility(View.VISIBLE);
                            GoodShowUtils.setTypePrice(context, llPirce,
                                    goods.getSku().getGroupPrice(),
                                    goods.getSku().getPrice(),
                                    goods.getSku().getMarketPrice(), priceStyle, 0);
                        } else {
                            llPirce.setVisibility(View.GONE);
                        }

                        bindItemClick(holder, position, goods);
                        // A new listener is set on every bind, so it always refers to the product
                        // currently bound to this view.
                        if (buyButtonVisible) {
                            llBuy.setVisibility(View.VISIBLE);
                            llBuy.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (buyListener != null) {
                                        // Reports the product id and inventory. Nothing happens if
                                        // no buy listener is registered.
                                        buyListener.onBuyClick(goods.getProductId(),
                                                goods.getTotalInventory());
                                    }
                                }
                            });
                        } else {
                            llBuy.setVisibility(View.GONE);
                        }
                    }
                }


                // Runs after the product block and so overrides its 14sp title size. Types 32 and
                // 54 get a 12sp title.
                if (itemViewType == 32) {
                    tvGoodsName.setMaxLines(2);
                    tvGoodsName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    tvSlaveName.setVisibility(View.GONE);
                } else if (itemViewType == 54) {
                    tvGoodsName.setMaxLines(2);
                    tvGoodsName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    tvSlaveName.setVisibility(View.GONE);
                }
            }

        } catch (Exception e) {
            // Only the exception message is logged, and the row is left as far as it was bound.
            Logger.e("GridSkuRecyclerViewAdapter", "showItemView  : " + e.getMessage());
        }
    }

    //是否展示销量
    protected boolean shouldShowSales() {
        // Type 54 hides the sales figure in the title. Every other type shows it.
        return itemViewType != 54;
    }

    //该位置是否为商品item类型
    protected boolean isSpecialViewType(int position) {
        // The position is converted with getItemViewType, so it returns false for the footer
        // position.
        int viewType = getItemViewType(position);
        // The same five types that onCreateViewHolder inflates as product cards.
        return viewType == 30
                || viewType == 32
                || viewType == 33
                || viewType == 54
                || viewType == 35;
    }

    @Override
    public void onBindViewHolder(HomeViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Column margins are used only when rowMode is 0. Any other mode binds cards with no
        // horizontal margins.
        if (isSpecialViewType(position)) {
            //特殊位置
            if (rowMode == 0) {
                int pLeft = 0;
                int pRight = 0;

                // Example: 3 columns, columnWidth ≈ 333.3, itemWidth ≈ 313.3, paddingEdge 20.
                // Column 0 gets left 20. The middle column gets (int) 20.0 / 2 = 10 on each side.
                // The last column gets left 0 and right 20. Each column then totals about 333. The
                // column is taken from position % columnCount, so products must start at position
                // 0.
                if ((position % columnCount) == 0) {
                    //  column0
                    pLeft = (int) paddingEdge;
                } else if (((position + 1) % columnCount) == 0) {
                    //最后一列 补到columnWidth
                    pRight = (int) paddingEdge;
                    // The last column's left margin is whatever remains of its column after the
                    // card and the edge padding.
                    pLeft = (int) (columnWidth - paddingEdge - itemWidth);
                } else {
                    //  中间列
                    pLeft = (int) (columnWidth - itemWidth) / 2;
                    pRight = pLeft;
                }
                showItemView(holder, position, pLeft, pRight);
            } else {
                showItemView(holder, position, 0, 0);
            }

        } else {
            // The only non-product row is the footer with type 31.
            if (holder.getItemViewType() == 31) {
                View viewLeft = holder.itemView.findViewById(R.id.viewLeft);
                View viewLRight = holder.itemView.findViewById(R.id.viewRight);
                FrameLayout flDiyFootParent = holder.itemView.findViewById(R.id.flDiyFootParent);
                // The custom footer view is added only while it has no parent. Once it is attached
                // somewhere it is not moved, including into a different footer holder.
                if (footerView != null && footerView.getParent() == null) {
                    flDiyFootParent.removeAllViews();
                    flDiyFootParent.addView(footerView);
                }
                // Hidden by default and shown only in the end state below.
                flDiyFootParent.setVisibility(View.GONE);
                // The default branch handles status 0 and any value other than 1 or 2.
                switch (footerStatus) {
                    default:// 隐藏
                        viewLeft.setVisibility(View.GONE);
                        viewLRight.setVisibility(View.GONE);
                        break;
                    case 1:// 加载中
                        viewLeft.setVisibility(View.VISIBLE);
                        viewLRight.setVisibility(View.GONE);
                        break;
                    case 2:// 已经到尽头
                        viewLeft.setVisibility(View.GONE);
                        viewLRight.setVisibility(View.VISIBLE);
                        TextView tvEnd = holder.itemView.findViewById(R.id.tvEnd);

                        tvEnd.setText(getFooterText());
                        flDiyFootParent.setVisibility(View.VISIBLE);

                        break;
                }
            }
        }
    }

    protected String getFooterText() {
        // Subclasses can override this to change the end-of-list text.
        return "我是有底线的";
    }

    @Override
    public HomeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // Product types use the card layout and type 31 uses the footer layout. For any other
        // type, view stays null when it is passed to the holder.
        if (viewType == 30
                || viewType == 32
                || viewType == 33
                || viewType == 54
                || viewType == 35) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_sku_list, parent, false);
        } else if (viewType == 31) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_important_foot, parent, false);

        }
        // The base class's fixed layout params are not applied here, so these rows use the params
        // from their own layout files.
        return new HomeViewHolder(view);
    }


    /**
     * position and goodsData are captured at bind time. A rebind replaces the listener, which
     * keeps the captured values current.
     */
    protected void bindItemClick(final HomeViewHolder holder, final int position, final GoodsData goodsData) {
        try {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //不响应广告区的点击事件
                    if (goodsData != null && goodsData.getAdInfo() != null && goodsData.getAdInfo().getAd() != null) {
                        // Ad rows ignore clicks on the card itself.
                        return;
                    }
                    // The base click listener, when set, fully replaces the default path. In that
                    // case itemListener and the navigator are not called.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(holder.getItemViewType(), position);
                    } else {
                        dispatchItemClick(holder, goodsData, position);
                        GoodsNavigator.getInstance().handleListItemClick(context, goodsData);
                    }
                }
            });
        } catch (Exception e) {
            Logger.e("GridSkuRecyclerViewAdapter", "ItemClickAction  : " + e.getMessage());
        }
    }


    @Override
    public int getItemCount() {
        int count = 0;
        // Without a footer the count is the list size, or 0 when there is no list. The count
        // passed to the constructor is never used.
        if (!hasFooter) {
            if (this.goodsList != null) {
                return goodsList.size();
            }
        } else {
            // With a footer: products plus one; or, for an empty list, a single footer row only if
            // a footer view is set; otherwise 0.
            if (goodsList != null && goodsList.size() > 0) {
                count = goodsList.size() + 1;//+Footer
            } else if (footerView != null) {
                count = 1;//+Footer
            }
            return count;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        if (!hasFooter) {
            return itemViewType;
        } else {
            // With a footer enabled, an empty list and no footer view there are no rows, so
            // position 0 falls back to the product type.
            if (position == 0 && footerView == null) {
                return itemViewType;
            }
            // The last row is the footer. For an empty list with a footer view, position 0 is that
            // last row.
            if (position == getItemCount() - 1) {
                return 31;
            }
        }
        return itemViewType;
    }

    protected void dispatchItemClick(HomeViewHolder holder, GoodsData piv, int position) {
        if (itemListener != null) {
            itemListener.onItemClick(holder, piv, position);
        }
    }

    protected void dispatchItemBind(HomeViewHolder holder, GoodsData piv, int position) {
        if (itemListener != null) {
            itemListener.onItemBind(holder, piv, position);
        }
    }

    /**
     * 获取可见商品的id列表
     *
     * @return 可见商品的id列表, 没有时为null
     */
    public List<String> getVisibleProductIds(RecyclerView rv) {
        try {
            List<String> mListContent = null;
            // The exposure positions count the whole list, so each one is shifted by this
            // section's offset before it is used as a goods index.
            List<Integer> visibleList = DataReporter.getInstance().getExposurePositions(rv);

            if (visibleList != null && visibleList.size() > 0) {
                for (int i : visibleList) {
                    // Example: offset 5 and exposed positions 5, 6 and 12 with 4 goods give
                    // indexes 0 and 1. Index 7 is out of range and skipped.
                    int index = i - getOffset();
                    if (index >= 0 && index < getGoodsList().size()) {
                        if (getGoodsList().get(index) != null) {
                            if (mListContent == null) {
                                mListContent = new ArrayList<>();
                            }
                            mListContent.add(getGoodsList().get(index).getProductId());
                        }
                    }
                }
            }
            // Returns null rather than an empty list when no product is visible. If the goods list
            // is unset, the resulting exception is caught and null is returned.
            return mListContent;

        } catch (Exception e) {
            Logger.e("GridSkuRecyclerViewAdapter", "getAllVisibileItem_SPU  : " + e.getMessage());
            return null;
        }
    }

    public float getItemWidth() {
        return itemWidth;
    }

    public List<GoodsData> getGoodsList() {
        return goodsList;
    }

    @Override
    public void onViewRecycled(HomeViewHolder holder) {
        super.onViewRecycled(holder);
    }


    /**
     * Affects the row count, so callers need to notify the adapter for the change to show.
     */
    public void setFooterView(View footerView) {
        this.footerView = footerView;
    }

    /**
     * 设置Footer状态
     *
     * @param status
     */
    public void setFooterStatus(int status) {
        // There is no notify here. The footer changes only when its row is bound again.
        footerStatus = status;
    }

    public interface ItemListener {
        void onItemClick(HomeViewHolder holder, GoodsData goodsData, int position);

        void onItemBind(HomeViewHolder holder, GoodsData goodsData, int position);
    }

    /**
     * Footer 隐藏状态
     *
     * @return true footer 隐藏
     */
    public boolean isFooterHidden() {
        // Status 0 and any value other than 1 or 2 count as hidden.
        return !(footerStatus == 2 || footerStatus == 1);
    }

    /**
     * 设置数据
     *
     * @param goodsList
     */
    public void setGoodsList(List<GoodsData> goodsList, String selectedColor) {
        // Stores the caller's list reference without copying it and without notifying. The
        // selectedColor argument is not used here.
        this.goodsList = goodsList;
    }

    //设置是否显示 footer
    public void setHasFooter(boolean hasFooter) {
        // Turning the footer on installs a span lookup. Turning it off does not remove a lookup
        // that was installed earlier.
        this.hasFooter = hasFooter;
        if (hasFooter) {
            if (layoutHelper2 != null && layoutHelper2 instanceof GridLayoutHelper) {
                ((GridLayoutHelper) layoutHelper2).setSpanSizeLookup(new GridLayoutHelper.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {

                        // Converts the global position to one local to this helper. The last local
                        // position is the footer and spans columnCount columns, read at lookup
                        // time.
                        if (position - getStartPosition() == layoutHelper2.getItemCount() - 1) {
                            //当前位置是Footer,独占一行
                            return columnCount;
                        } else {
                            return 1;
                        }
                    }

                });
            }
        }
    }

    /**
     * 设置价格样式
     */
    public void setPriceStyle(int priceStyle) {
        this.priceStyle = priceStyle;
    }

    //*************立即购买接口回调******************************************************************************************************

    public interface BuyClickListener {
        /**
         * totalInventory is taken from the product's inventory at the time of the click.
         */
        void onBuyClick(String productId, long totalInventory);
    }

    public void setBuyListener(BuyClickListener buyListener) {
        this.buyListener = buyListener;
    }

    public void setItemListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * 0 keeps the per-column margins. Any other value binds cards without horizontal margins.
     */
    public void setRowMode(int rowMode) {
        this.rowMode = rowMode;
    }
}
