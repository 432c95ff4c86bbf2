/*
 * Feeds a list of agencies into a vlayout DelegateAdapter section laid out by a
 * LinearLayoutHelper. displayMode is fixed in the constructor and picks between two forms. In mode
 * 1 there is no footer, and every row is restyled as a card when its holder is created. In any
 * other mode, one footer row follows the agencies and shows either a loading view or a no-more
 * view, depending on noMoreData. setAgencies creates and replaces the backing list, appendAgencies
 * adds to it, and a tap on a row opens that agency's detail page.
 */
package com.sollario.mall.goodbusiness.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.bytedance.sdk.openadsdk.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.sollario.mall.base.utils.ListUtils;
import com.sollario.mall.base.utils.PriceFormatter;
import com.sollario.mall.goodbusiness.model.entity.FindAgencyItem;

import app.goods.navigation.GoodsNavigator;

import app.goods.popup.NumberFormatUtils;

import java.util.ArrayList;
import java.util.List;

import app.util.StringUtils;

import app.image.ImageHelper;

import app.location.service.DensityUtils;

import app.cinema.DistanceUtils;

public class AgencyListAdapter extends DelegateAdapter.Adapter<AgencyListAdapter.ViewHolder> {
    private Activity activity;
    private List<FindAgencyItem> agencies;
    /**
     * 1 selects the card style without a footer; any other value keeps the plain style plus a
     * footer. It is read in the holder constructor, getItemCount and getItemViewType.
     */
    private int displayMode;
    /**
     * Chooses which of the two footer views is shown. setNoMoreData redraws all rows when it
     * changes.
     */
    private boolean noMoreData;

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout cardBackground;
        LinearLayout cardLayout;
        LinearLayout cardMargin;
        View dividerBottom;
        View dividerTop;
        TextView distanceText;
        private ImageView image;
        LinearLayout loadingFooter;
        TextView minPriceText;
        TextView nameText;
        LinearLayout noMoreFooter;
        TextView packageCountText;
        TextView saleCountText;
        TextView typeText;

        /**
         * Footer holders set only the two footer layouts and replace the loading text with a fixed
         * message. Item holders set only the card views.
         */
        public ViewHolder(View itemView, int viewType) {
            super(itemView);
            if (1 == viewType) {
                this.noMoreFooter = (LinearLayout) itemView.findViewById(com.sollario.mall.R.id.no_more_layout);
                this.loadingFooter = (LinearLayout) itemView.findViewById(com.sollario.mall.R.id.footer_layout);
                ((TextView) itemView.findViewById(com.sollario.mall.R.id.loading_text)).setText("没有更多机构了");
                return;
            }
            this.dividerTop = itemView.findViewById(com.sollario.mall.R.id.divider_top);
            this.dividerBottom = itemView.findViewById(com.sollario.mall.R.id.divider_bottom);
            this.nameText = (TextView) itemView.findViewById(com.sollario.mall.R.id.cinema_name);
            this.typeText = (TextView) itemView.findViewById(com.sollario.mall.R.id.agency_type);
            this.saleCountText = (TextView) itemView.findViewById(com.sollario.mall.R.id.tv_sale_count);
            this.minPriceText = (TextView) itemView.findViewById(com.sollario.mall.R.id.min_price);
            this.packageCountText = (TextView) itemView.findViewById(com.sollario.mall.R.id.package_count);
            this.distanceText = (TextView) itemView.findViewById(com.sollario.mall.R.id.distance_info);
            this.cardLayout = (LinearLayout) itemView.findViewById(com.sollario.mall.R.id.card_layout);
            this.cardBackground = (LinearLayout) itemView.findViewById(com.sollario.mall.R.id.card_background_layout);
            this.cardMargin = (LinearLayout) itemView.findViewById(com.sollario.mall.R.id.card_margin_layout);
            this.image = (ImageView) itemView.findViewById(com.sollario.mall.R.id.goods_image);
            // Card styling is applied once per holder at creation rather than per bind, since it
            // depends only on displayMode. It sets a white background, 5 dp left and right margins
            // on the margin layout, a 5 dp white top divider and a visible bottom divider.
            if (1 == AgencyListAdapter.this.displayMode) {
                this.cardBackground.setBackgroundColor(AgencyListAdapter.this.activity.getResources().getColor(R.color.white));
                LinearLayout.LayoutParams cardMarginParams = (LinearLayout.LayoutParams) this.cardMargin.getLayoutParams();
                cardMarginParams.leftMargin = (int) DensityUtils.dpToPx(AgencyListAdapter.this.activity, 5.0f);
                cardMarginParams.rightMargin = (int) DensityUtils.dpToPx(AgencyListAdapter.this.activity, 5.0f);
                this.dividerTop.getLayoutParams().height = (int) DensityUtils.dpToPx(AgencyListAdapter.this.activity, 5.0f);
                this.dividerTop.setBackgroundColor(AgencyListAdapter.this.activity.getResources().getColor(R.color.white));
                this.dividerBottom.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(this.dividerBottom, View.VISIBLE);
            }
        }
    }

    public AgencyListAdapter(Activity activity, int displayMode) {
        this.activity = activity;
        this.displayMode = displayMode;
    }

    /**
     * Null or empty input adds nothing but still triggers a redraw. agencies is created only in
     * setAgencies, so setAgencies must be called first.
     */
    public void appendAgencies(List<FindAgencyItem> items) {
        if (ListUtils.isNotEmpty(items)) {
            this.agencies.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Clears without notifying the adapter, so the caller must trigger a redraw, for example
     * through appendAgencies or setNoMoreData.
     */
    public void clearAgencies() {
        if (ListUtils.isNotEmpty(this.agencies)) {
            this.agencies.clear();
        }
    }

    public List<FindAgencyItem> getAgencies() {
        return this.agencies;
    }

    public boolean isNoMoreData() {
        return this.noMoreData;
    }

    public void onBindViewHolder(ViewHolder holder, int position) {
        if (holder != null) {
            if (1 == getItemViewType(position)) {
                // Exactly one of the two footer views is visible at a time.
                if (this.noMoreData) {
                    holder.noMoreFooter.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(holder.noMoreFooter, View.VISIBLE);
                    holder.loadingFooter.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(holder.loadingFooter, View.GONE);
                } else {
                    holder.loadingFooter.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(holder.loadingFooter, View.VISIBLE);
                    holder.noMoreFooter.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(holder.noMoreFooter, View.GONE);
                }
            } else {
                // The position indexes agencies directly, since in both modes any footer is the
                // last row.
                final FindAgencyItem agency = this.agencies.get(position);
                ImageHelper.getImageLoader().displaySquare(holder.image, agency.getImgUrl(), com.sollario.mall.R.drawable.default_skin_goods1);
                holder.nameText.setText(agency.getAgencyName());
                // An empty type hides the label with INVISIBLE, so the label keeps its space in
                // the row.
                if (StringUtils.isEmpty(agency.getAgencyType())) {
                    holder.typeText.setVisibility(View.INVISIBLE);
                    VdsAgent.onSetViewVisibility(holder.typeText, View.INVISIBLE);
                } else {
                    holder.typeText.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(holder.typeText, View.VISIBLE);
                    holder.typeText.setText(agency.getAgencyType());
                }
                holder.saleCountText.setText(NumberFormatUtils.format(agency.getSaleCount()) + "人预约");
                // A distance of zero or less shows "未知". Otherwise the formatted km value is
                // followed by the district name, or by nothing when the location is null.
                if (agency.getDistance() <= 0) {
                    holder.distanceText.setText("未知");
                } else {
                    holder.distanceText.setText("距您" + DistanceUtils.getInstance().formatKm(agency.getDistance()) + "km  " + (agency.getLocation() == null ? "" : agency.getLocation().getDistrictName()));
                }
                // The price and package-count views are updated only when package data exists;
                // when getPackageMeta() is null neither view is touched. A min price or count of
                // zero or less hides that view with INVISIBLE, and the price gets the suffix "起".
                if (agency.getPackageMeta() != null) {
                    if (agency.getPackageMeta().getMinPrice() > 0) {
                        holder.minPriceText.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(holder.minPriceText, View.VISIBLE);
                        holder.minPriceText.setText(PriceFormatter.getInstance().getPriceWithSuffix(agency.getPackageMeta().getMinPrice(), 12, 17, "起"));
                    } else {
                        holder.minPriceText.setVisibility(View.INVISIBLE);
                        VdsAgent.onSetViewVisibility(holder.minPriceText, View.INVISIBLE);
                    }
                    if (agency.getPackageMeta().getCount() > 0) {
                        holder.packageCountText.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(holder.packageCountText, View.VISIBLE);
                        holder.packageCountText.setText("共" + agency.getPackageMeta().getCount() + "个套餐");
                    } else {
                        holder.packageCountText.setVisibility(View.INVISIBLE);
                        VdsAgent.onSetViewVisibility(holder.packageCountText, View.INVISIBLE);
                    }
                }
                // The listener is rebound on every bind with the agency at this position, and a
                // tap opens its detail page by agency id.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        GoodsNavigator.getInstance().startAgencyDetail(AgencyListAdapter.this.activity, agency.getAgencyId());
                    }
                });
            }
        }
    }

    /**
     * Footer rows use the shared loading-footer layout and item rows use the agency card layout.
     * The holder constructor assigns its fields by the same view type.
     */
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (1 == viewType) {
            view = LayoutInflater.from(this.activity).inflate(com.sollario.mall.R.layout.include_loading_footer_view, parent, false);
        } else {
            view = LayoutInflater.from(this.activity).inflate(com.sollario.mall.R.layout.agency_goods_item, parent, false);
        }
        return new ViewHolder(view, viewType);
    }

    /**
     * One list instance is reused: it is created on the first call, then cleared and refilled. A
     * list returned earlier by getAgencies therefore reflects the new contents.
     */
    public void setAgencies(List<FindAgencyItem> items) {
        if (this.agencies == null) {
            this.agencies = new ArrayList<>();
        }
        this.agencies.clear();
        appendAgencies(items);
    }

    public void setNoMoreData(boolean isNoMore) {
        this.noMoreData = isNoMore;
        notifyDataSetChanged();
    }

    /**
     * The whole section is laid out by a single LinearLayoutHelper.
     */
    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    /**
     * Mode 1 returns just the agency count, and other modes add one footer row. With no list yet,
     * both return 0. For example, 5 agencies give 5 in mode 1 and 6 otherwise.
     */
    public int getItemCount() {
        if (1 == this.displayMode) {
            int i = 0;
            if (this.agencies != null) {
                i = this.agencies.size();
            }
            return i;
        } else if (this.agencies != null) {
            return this.agencies.size() + 1;
        } else {
            return 0;
        }
    }

    /**
     * In mode 1 every row is an item. Otherwise only the last position is the footer: with 5
     * agencies the count is 6, so position 5 gives last = 6 and returns 1.
     */
    public int getItemViewType(int position) {
        if (1 == this.displayMode) {
            return 0;
        }
        int last = position + 1;
        if (getItemCount() != last) {
            return 0;
        }
        return 1;
    }
}
