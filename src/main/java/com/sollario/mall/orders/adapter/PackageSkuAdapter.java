/*
 * Binds a list of order goods SKUs to RecyclerView rows, grouping consecutive rows by package
 * number and showing image, name, subtitle, prices, count, an optional label and a per-row
 * after-sale or service button. The setters store adapter-wide state (price mode, view type, tip
 * text, service button status, header view, listeners) that onBindViewHolder reads on every bind.
 * Only setTipAndServiceStatus refreshes the list itself. onCreateViewHolder caches the Context
 * used for dimension lookups, and the ViewHolder constructor seeds the shared layout-param copies,
 * so binding relies on a holder having been created first. Clicks go to SkuActionListener when one
 * is set; otherwise a row tap falls back to ActionRouter with the SKU's action.
 */
package com.sollario.mall.orders.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import action.ActionRouter;

import app.image.ImageHelper;
import app.util.StringUtils;

import com.sollario.mall.base.utils.PriceFormatter;
import com.sollario.mall.colleague.model.ServiceBtnStatus;
import com.sollario.mall.orders.R;
import com.sollario.mall.orders.model.ThirdOrderShowInfo;
import com.sollario.mall.orders.model.entity.GoodsSku;
import com.sollario.mall.orders.model.entity.ServiceInfo;

import listener.ViewClickListener;

import java.util.List;

public class PackageSkuAdapter extends RecyclerView.Adapter<PackageSkuAdapter.ViewHolder> {

    /**
     * Stored as given, not copied. getItemCount treats null as an empty list.
     */
    private List<GoodsSku> skus;
    private int sourceType;
    /**
     * Set from the parent in onCreateViewHolder and used during binding for resources and routing,
     * so it stays null until the first holder is created.
     */
    private Context context;
    private int orderType;
    /**
     * When true, onBindViewHolder manages the package header row, label and dividers. When false,
     * those views keep their layout defaults apart from topDivider being hidden.
     */
    private boolean showBelong;
    /**
     * Value 1 selects the compact single-price row whose button follows serviceBtnStatus. Any
     * other value, including the default 0, uses the standard price container and the SKU's own
     * after-sale data.
     */
    private int viewType;
    /**
     * Shown in extraText only when viewType is 1. The same text is set on every row.
     */
    private SpannableStringBuilder tipText;
    /**
     * With viewType 1 and visiable 1 it drives the button's text, handler and enabled look. With
     * other view types, visiable 2 hides the button. A null value falls through to the per-SKU
     * logic.
     */
    private ServiceBtnStatus serviceBtnStatus;

    private SkuActionListener skuListener;
    private ServiceClickListener serviceListener;
    private int priceMode = 1; //1 显示价格，2 隐藏价格（GONE），3 隐藏价格（INVISIBLE）
    /**
     * When non-null, it takes the place of the product content in wrapLayout. A View can have only
     * one parent, so it is added only to the row whose bind finds it detached.
     */
    private View headerView = null;
    /**
     * Shared by all holders. Each ViewHolder constructor overwrites the two fields with copies of
     * its own row's params, and every bind mutates and reapplies them.
     */
    private LinearLayout.LayoutParams itemLayoutParams;
    private LinearLayout.LayoutParams wrapLayoutParams;

    /**
     * viewType is left at 0, so rows use the standard layout until setViewType(1) is called.
     */
    public PackageSkuAdapter(int sourceType, boolean showBelong, List<GoodsSku> skus, int orderType) {
        this.sourceType = sourceType;
        this.showBelong = showBelong;
        this.skus = skus;
        this.orderType = orderType;
        this.priceMode = 1;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Cached here because onBindViewHolder and the click handlers need it for resources and
        // ActionRouter.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_package_sku, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // position must be below skus.size(). A null list yields zero items, so no bind is
        // requested in that case.
        final GoodsSku sku = skus.get(position);

        // Reset first because holders are recycled. Only the branches below turn the top divider
        // back on.
        holder.topDivider.setVisibility(View.GONE);
        if (showBelong) {
            // The header row never shows on the first row, even when that row starts a package.
            holder.belongRow.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            // A belong value of 0 or less means the SKU is in no package: the label is cleared and
            // the top divider is shown.
            if (sku.getBelong() <= 0) {
                holder.belongText.setText("");
                holder.belongDivider.setVisibility(View.GONE);
                holder.topDivider.setVisibility(View.VISIBLE);
            } else {

                // The package header text is set only on the first row of each run of equal
                // package numbers. Example: belongs 1,1,2 label rows 0 and 2 as "包裹 1" and "包裹 2";
                // row 1 has its label cleared.
                if (position == 0 || sku.getBelong() != skus.get(position - 1).getBelong()) {
                    if (sku.getBelong() > 0) {
                        holder.belongText.setText("包裹 " + sku.getBelong());
                        holder.belongDivider.setVisibility(View.VISIBLE);
                        holder.topDivider.setVisibility(View.VISIBLE);
                    } else {
                        holder.belongText.setText("");
                        holder.belongDivider.setVisibility(View.GONE);
                        holder.topDivider.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Continuation rows of a package clear their label. The top divider stays GONE
                    // from the reset above.
                    holder.belongText.setText("");
                    holder.belongDivider.setVisibility(View.GONE);
                }
            }
        }

        // Reset to WRAP_CONTENT before binding content, because the shared params may still carry
        // the y130 height from a viewType 1 bind.
        itemLayoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        holder.itemLayout.setLayoutParams(itemLayoutParams);

        //如果显示头部自定义View
        if (headerView != null) {
            // The header is moved in only when detached. A later bind that finds it already
            // attached leaves that row's wrapLayout as it is.
            if (headerView.getParent() == null) {
                holder.wrapLayout.removeAllViews();
                holder.wrapLayout.addView(headerView);
            }
        } else {

            //限制商品图片的宽
            holder.wrapLayout.setMinimumHeight((int) context.getResources().getDimension(R.dimen.y84));
            // A fresh params object is built for each bind so the 84-by-84 size with a 40 left
            // margin does not leak to other holders. Later branches may replace it.
            LinearLayout.LayoutParams imgLayoutParams = new LinearLayout.LayoutParams(holder.image.getLayoutParams());
            imgLayoutParams.width = (int) context.getResources().getDimension(R.dimen.y84);
            imgLayoutParams.height = (int) context.getResources().getDimension(R.dimen.y84);
            imgLayoutParams.leftMargin = (int) context.getResources().getDimension(R.dimen.y40);
            holder.image.setLayoutParams(imgLayoutParams);

            ImageHelper.getImageLoader().displaySquare(holder.image, sku.getImgUrl(), R.drawable.default_pic_small);
            // Product type 14 overwrites this truncated name with the full name further down.
            holder.name.setText(StringUtils.ellipsize(sku.getProductName(),24));

            // Defaults to the SKU count. For product type 14 with show info, it is replaced by the
            // show info count, even when that count is zero.
            int count = sku.getCount();
            // Product type 14 rows use the show layout: the image fills the row height, the name
            // wraps to two untruncated lines, and the subtitle is built from show info.
            if (14 == sku.getProductType()) {
                holder.wrapLayout.setMinimumHeight((int) context.getResources().getDimension(R.dimen.y76));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(holder.image.getLayoutParams());
                layoutParams.width = (int) context.getResources().getDimension(R.dimen.y84);
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.leftMargin = (int) context.getResources().getDimension(R.dimen.y40);
                holder.image.setLayoutParams(layoutParams);
                holder.wrapLayout.setMinimumHeight((int) context.getResources().getDimension(R.dimen.y76));
                holder.name.setMaxLines(2);
                holder.name.setText(StringUtils.isEmpty(sku.getProductName()) ? "" : sku.getProductName());

                // Built as time, address and seat line, joined by newlines, with empty parts
                // skipped. Example: time "T", address "A", seats "S1" and "S2", count 2 gives
                // "T\nA\nS1,S2 (2张)".
                String showTextContent = "";
                if (sku.getShowInfo() != null) {
                    String showTime = StringUtils.isEmpty(sku.getShowInfo().getShowTime()) ? "" : sku.getShowInfo().getShowTime();
                    final String lf = "\n";
                    // Without an address, only the time is used and no newline is added after it.
                    if (!StringUtils.isEmpty(sku.getShowInfo().getAddress())) {
                        showTextContent += (showTime + (StringUtils.isEmpty(showTime) ? "" : lf));
                        showTextContent += (StringUtils.isEmpty(sku.getShowInfo().getAddress()) ? "" : sku.getShowInfo().getAddress());
                    } else {
                        showTextContent += showTime;
                    }

                    String seatNames = "";
                    List<ThirdOrderShowInfo.ShowSkuList> showSkuLists = sku.getShowInfo().getShowSkuList();
                    if (showSkuLists != null && showSkuLists.size() > 0) {
                        // Null entries and empty seat names are skipped. A comma goes only between
                        // non-empty names.
                        for (ThirdOrderShowInfo.ShowSkuList show : showSkuLists) {
                            if (show != null && !StringUtils.isEmpty(show.getSeatNames())) {
                                seatNames += (StringUtils.isEmpty(seatNames) ? "" : ",");
                                seatNames += show.getSeatNames();
                            }
                        }
                    }

                    count = sku.getShowInfo().getCount();
                    if (count > 0) {
                        // With no seat names the result is just "(2张)" for a count of 2, with no
                        // leading space. A count of 0 or less adds nothing.
                        seatNames += (StringUtils.isEmpty(seatNames) ? "" : " ") + "(" + count + "张)";
                    }
                    if (!StringUtils.isEmpty(seatNames)) {
                        showTextContent += (StringUtils.isEmpty(showTextContent) ? "" : lf);
                        showTextContent += seatNames;
                    }

                }
                // Without show info the subtitle is set to an empty string.
                holder.subtitle.setText(showTextContent);

            } else {
                // Rows that are not type 14 use the SKU's own name, passed through ellipsize with
                // 24 as the subtitle.
                String name = sku.getName();
                holder.subtitle.setText(StringUtils.ellipsize(name,24));
            }
            // 商品的现在价格
            holder.price.setText(PriceFormatter.getInstance().formatPrice(sku.getPrice(), 10, 15));
            // 原价
            holder.marketPrice.setText(sku.getMarketPrice() > sku.getPrice() ? PriceFormatter.getInstance().formatMarketPrice(sku.getMarketPrice()) : "");
            // 商品数量
            holder.count.setText(count + "");

            // View type 1 switches to the single-price layout with a fixed row height; the
            // WRAP_CONTENT height set above is replaced here and kept for the row.
            if (viewType == 1) {
                holder.singlePriceContainer.setVisibility(View.VISIBLE);
                holder.priceContainer.setVisibility(View.GONE);

                holder.extraText.setText(tipText);

                holder.singlePrice.setText(PriceFormatter.getInstance().formatPrice(sku.getPrice(), 10, 15));
                holder.singleMarketPrice.setText(sku.getMarketPrice() > sku.getPrice() ? PriceFormatter.getInstance().formatMarketPrice(sku.getMarketPrice()) : "");
                // Uses the SKU count directly, not the show-info count shown in the standard count
                // view.
                holder.singleCount.setText("x" + sku.getCount());

                // Overrides the WRAP_CONTENT set earlier. The later reset is skipped for viewType
                // 1, so the fixed height stays.
                itemLayoutParams.height = (int) context.getResources().getDimension(R.dimen.y130);
                holder.itemLayout.setLayoutParams(itemLayoutParams);

                wrapLayoutParams.topMargin = (int) context.getResources().getDimension(R.dimen.y40);
                wrapLayoutParams.height = (int) context.getResources().getDimension(R.dimen.y70);
                holder.wrapLayout.setLayoutParams(wrapLayoutParams);

                //修改商品图片的尺寸
                LinearLayout.LayoutParams trimgLayoutParams = new LinearLayout.LayoutParams(holder.image.getLayoutParams());
                // Shrinks the image to 70 by 70, replacing both the 84 square and the type-14
                // full-height params set above.
                trimgLayoutParams.width = (int) context.getResources().getDimension(R.dimen.y70);
                trimgLayoutParams.height = (int) context.getResources().getDimension(R.dimen.y70);
                trimgLayoutParams.leftMargin = (int) context.getResources().getDimension(R.dimen.y40);
                holder.image.setLayoutParams(trimgLayoutParams);

                // Reassigned on every bind. Taps are ignored while no SkuActionListener is set.
                holder.closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (skuListener != null)
                            skuListener.onCloseClick();
                    }
                });

            } else {
                holder.priceContainer.setVisibility(View.VISIBLE);
                //满足条件时隐藏原价和价格
                int rowPriceMode = priceMode;
                if (orderType == 4 || sku.getProductModel() == 2) {
                    rowPriceMode = 2;
                }
                if (rowPriceMode == 2) {
                    holder.price.setVisibility(View.GONE);
                    holder.marketPrice.setVisibility(View.GONE);
                } else if (rowPriceMode == 3) {
                    holder.price.setVisibility(View.INVISIBLE);
                    holder.marketPrice.setVisibility(View.INVISIBLE);
                } else {
                    holder.price.setVisibility(View.VISIBLE);
                    holder.marketPrice.setVisibility(View.VISIBLE);
                }

                holder.singlePriceContainer.setVisibility(View.GONE);
            }
        }
        //同一包裹内显示包裹分割线
        if (position != getItemCount() - 1
                && sku.getBelong() > 0
                && (position >= getItemCount() - 1 || (sku.getBelong() == skus.get(position + 1).getBelong()))) {
            // Reached only for a row that is not last, has belong above 0, and is followed by a
            // row with the same belong. For belongs 1,1,2, only row 0 shows the separator.
            holder.separator.setVisibility(View.VISIBLE);
        } else {
            holder.separator.setVisibility(View.INVISIBLE);
        }

        // Only the first label is considered, and only type 1 shows it. An empty text leaves
        // labelText unchanged, so a recycled holder keeps its earlier text.
        if (sku.getLabels() != null && sku.getLabels().size() > 0) {
            if (sku.getLabels().get(0).getType()==1){
                holder.labelLayout.setVisibility(View.VISIBLE);
                String text= sku.getLabels().get(0).getText();
                if (!StringUtils.isEmpty(text)){
                    holder.labelText.setText(text);
                }
            }else {
                holder.labelLayout.setVisibility(View.GONE);
            }
        } else {
            holder.labelLayout.setVisibility(View.GONE);
        }


        // Reapplies WRAP_CONTENT for standard rows after all content is bound.
        if (viewType != 1) {
            itemLayoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            holder.itemLayout.setLayoutParams(itemLayoutParams);
        }
        //判断当前商品是否可以进行售后申请
        int canAfterSale = sku.getCanAfterSale();
        // Here the button follows serviceBtnStatus. When that is null or visiable is not 1, this
        // branch does not change the button's visibility.
        if (viewType == 1) {
            if (serviceBtnStatus != null && serviceBtnStatus.getVisiable() == 1) {
                holder.serviceButton.setVisibility(View.VISIBLE);
                holder.serviceButton.setText(serviceBtnStatus.getContent());
                // Tag 3 notifies serviceListener and tag 2 calls onSkuServiceClick. Tag 1 calls
                // onSkuAfterSaleClick only when canAfterSale is 1, and removes the handler
                // otherwise. Other tags leave the handler unchanged.
                if (serviceBtnStatus.getTag() != 0 && serviceBtnStatus.getTag() == 3) {
                    holder.serviceButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (serviceListener != null) {
                                serviceListener.onServiceClick();
                            }
                        }
                    });
                } else if (serviceBtnStatus.getTag() != 0 && serviceBtnStatus.getTag() == 2) {

                    holder.serviceButton.setOnClickListener(new ViewClickListener() {
                        @Override
                        public void onViewClick(View v) {
                            if (skuListener != null) {
                                skuListener.onSkuServiceClick(sku);
                            }
                        }
                    });
                } else if (serviceBtnStatus.getTag() != 0 && serviceBtnStatus.getTag() == 1) {

                    if (canAfterSale == 1) {
                        holder.serviceButton.setOnClickListener(new ViewClickListener() {
                            @Override
                            public void onViewClick(View v) {
                                if (skuListener != null) {
                                    skuListener.onSkuAfterSaleClick(sku);
                                }
                            }
                        });
                    } else {
                        holder.serviceButton.setOnClickListener(null);
                    }


                }


                // A non-clickable status restyles the button: width y138, placed bottom-right with
                // margins, disabled, and given a fixed background and white text.
                if (!serviceBtnStatus.isClick()) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(holder.serviceButton.getLayoutParams());
                    layoutParams.width = (int) context.getResources().getDimension(R.dimen.y138);
                    layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                    layoutParams.topMargin = (int) context.getResources().getDimension(R.dimen.y30);
                    layoutParams.bottomMargin = (int) context.getResources().getDimension(R.dimen.y30);
                    layoutParams.rightMargin = (int) context.getResources().getDimension(R.dimen.y40);
                    holder.serviceButton.setLayoutParams(layoutParams);

                    holder.serviceButton.setClickable(false);
                    holder.serviceButton.setEnabled(false);

                    holder.serviceButton.setBackground(context.getResources().getDrawable(R.drawable.shape_corner_coupon_address));
                    holder.serviceButton.setTextColor(context.getResources().getColor(R.color.color_ffffff));
                }
            }


        } else if (serviceBtnStatus != null && serviceBtnStatus.getVisiable() == 2) {
            holder.serviceButton.setVisibility(View.GONE);
        } else if (1 == canAfterSale) {
            holder.separator.setVisibility(View.VISIBLE);
            holder.serviceButton.setVisibility(View.VISIBLE);
            holder.serviceButton.setText("申请售后");
            holder.serviceButton.setOnClickListener(new ViewClickListener() {
                @Override
                public void onViewClick(View v) {
                    if (skuListener != null) {
                        skuListener.onSkuAfterSaleClick(sku);
                    }
                }
            });

        } else {
            //显示当前商品的售后状态
            bindServiceStatus(holder, sku);
        }

        // The bottom line shows only on rows that are not last and have a visible button, and it
        // is hidden at a package boundary. For belongs 1,1,2 with buttons, only row 0 shows it.
        if (getItemCount() > 1 && position < getItemCount() - 1 && holder.serviceButton.getVisibility() == View.VISIBLE) {
            //同一包裹内显示售后底分割线
            if ((position < getItemCount() - 1) && (sku.getBelong() != skus.get(position + 1).getBelong())) {
                holder.bottomLine.setVisibility(View.GONE);
            } else {
                holder.bottomLine.setVisibility(View.VISIBLE);
            }
        } else {
            holder.bottomLine.setVisibility(View.GONE);
        }

        // A SkuActionListener takes precedence. Without one, the SKU's action is routed through
        // ActionRouter with the cached context.
        holder.itemLayout.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                if (skuListener != null) {
                    skuListener.onSkuClick(sku);
                } else if (sku != null) {
                    ActionRouter.getInstance().handleAction(context, sku.getAction(), "PackageSkuAdapter");
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return skus == null ? 0 : skus.size();
    }

    /**
     * This is the only setter that calls notifyDataSetChanged. The other setters take effect on
     * the next bind.
     */
    public void setTipAndServiceStatus(SpannableStringBuilder tip, ServiceBtnStatus status) {
        tipText = tip;
        serviceBtnStatus = status;
        notifyDataSetChanged();
    }

    public void setSkuListener(SkuActionListener listener) {
        this.skuListener = listener;
    }

    /**
     * Does not refresh the list. The header appears when a row is next bound and finds it
     * detached.
     */
    public void setHeaderView(View v) {
        headerView = v;
    }

    /**
     * Kept non-static so its constructor can write the adapter's shared layout-param fields.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name;
        TextView subtitle;
        TextView price;
        TextView marketPrice;
        TextView count;
        TextView extraText;
        View topDivider;
        View separator;
        View belongDivider;
        TextView belongText;
        View belongRow;
        TextView serviceButton;
        View bottomLine;
        LinearLayout priceContainer;
        LinearLayout singlePriceContainer;
        TextView singlePrice;
        TextView singleMarketPrice;
        TextView singleCount;
        ImageView closeButton;
        LinearLayout itemLayout;
        LinearLayout wrapLayout;
        LinearLayout labelLayout;
        TextView labelText;
        LinearLayout priceLayout;

        public ViewHolder(View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.package_sku_img);
            name = itemView.findViewById(R.id.package_sku_name);
            subtitle = itemView.findViewById(R.id.package_sku_subtitle);
            price = itemView.findViewById(R.id.package_sku_price);
            marketPrice = itemView.findViewById(R.id.package_sku_market_price);
            count = itemView.findViewById(R.id.package_sku_count);
            topDivider = itemView.findViewById(R.id.line_top_divider);
            belongDivider = itemView.findViewById(R.id.line_belong_divider);
            belongText = itemView.findViewById(R.id.package_sku_belong);
            belongRow = itemView.findViewById(R.id.package_belong_item_layout);
            separator = itemView.findViewById(R.id.package_sku_separator);
            bottomLine = itemView.findViewById(R.id.package_sku_bottom);
            serviceButton = itemView.findViewById(R.id.package_sku_button);
            priceLayout = itemView.findViewById(R.id.price_layout);
            extraText = itemView.findViewById(R.id.package_sku_extra);
            priceContainer = itemView.findViewById(R.id.package_price_container);
            singlePriceContainer = itemView.findViewById(R.id.single_price_container);
            singlePrice = itemView.findViewById(R.id.package_sku_single_price);
            singleMarketPrice = itemView.findViewById(R.id.package_sku_single_market_price);
            singleCount = itemView.findViewById(R.id.package_sku_single_count);
            closeButton = itemView.findViewById(R.id.package_end_close_btn);
            itemLayout = itemView.findViewById(R.id.item_layout);
            wrapLayout = itemView.findViewById(R.id.package_sku_wrap_layout);
            labelLayout = itemView.findViewById(R.id.agora_info_label_layout);
            labelText = itemView.findViewById(R.id.agora_info_label_text);

            // 拷贝布局参数
            itemLayoutParams = new LinearLayout.LayoutParams(itemLayout.getLayoutParams());
            // Every new holder overwrites both shared copies, so they start from the most recently
            // created row's layout.
            wrapLayoutParams = new LinearLayout.LayoutParams(wrapLayout.getLayoutParams());
        }
    }

    /**
     * onCloseClick is fired only by the viewType 1 close button. The other callbacks receive the
     * bound SKU from row, after-sale or service button taps.
     */
    public interface SkuActionListener {
        void onSkuClick(GoodsSku item);

        void onSkuAfterSaleClick(GoodsSku item);

        void onCloseClick();

        void onSkuServiceClick(GoodsSku item);
    }

    /**
     * Fired only when viewType is 1 and serviceBtnStatus has tag 3.
     */
    public interface ServiceClickListener {
        void onServiceClick();
    }

    /**
     * 处理当前商品的售后信息
     */
    private void bindServiceStatus(ViewHolder viewHolder, GoodsSku curSku) {
        // Without a SKU or service info the button is hidden. A null holder is left untouched.
        if (curSku != null && curSku.getServiceInfo() != null && viewHolder != null) {
            ServiceInfo serviceInfo = curSku.getServiceInfo();

            // Maps service status to a label. Status 5 shows 已补发 for service type 6 and 已换货
            // otherwise. Unknown statuses show 售后中, like status 3.
            viewHolder.serviceButton.setText("");
            int serviceStatus = serviceInfo.getServiceStatus();
            int serviceType = serviceInfo.getServiceType();
            if (serviceStatus == 4) {
                viewHolder.serviceButton.setText("售后关闭");
            } else if (serviceStatus == 9) {
                viewHolder.serviceButton.setText("售后取消");
            } else if (serviceStatus == 5) {
                if (serviceType == 6) {
                    viewHolder.serviceButton.setText("已补发");
                } else {
                    viewHolder.serviceButton.setText("已换货");
                }
            } else if (serviceStatus == 3) {
                viewHolder.serviceButton.setText("售后中");
            } else if (serviceStatus == 6) {
                viewHolder.serviceButton.setText("已退款");
            } else {
                viewHolder.serviceButton.setText("售后中");
            }

            if (viewHolder.serviceButton.length() > 0) {
                viewHolder.serviceButton.setVisibility(View.VISIBLE);
                viewHolder.separator.setVisibility(View.VISIBLE);

                // Tapping the status button calls onSkuServiceClick with this SKU, and does
                // nothing while no SkuActionListener is set.
                viewHolder.serviceButton.setOnClickListener(new ViewClickListener() {
                    @Override
                    public void onViewClick(View v) {
                        if (skuListener != null) {
                            skuListener.onSkuServiceClick(curSku);
                        }
                    }
                });

            } else {
                viewHolder.serviceButton.setVisibility(View.GONE);
            }
        } else if (viewHolder != null) {
            viewHolder.serviceButton.setVisibility(View.GONE);
        }

    }

    public void setServiceListener(ServiceClickListener listener) {
        this.serviceListener = listener;
    }

    /**
     * Modes 1, 2 and 3 follow the field comment. Rows with orderType 4 or product model 2 still
     * use mode 2. The list is not refreshed here.
     */
    public void setPriceMode(int mode) {
        this.priceMode = mode;
    }

    /**
     * Does not refresh the list. Existing rows change layout only when rebound.
     */
    public void setViewType(int type) {
        this.viewType = type;
    }


}
