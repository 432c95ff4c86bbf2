/*
 * Lists examination orders as cards, followed by one trailing footer row whose content can be
 * shown or hidden. getItemCount adds one slot for the footer, and getItemViewType marks the last
 * position with type 101 and every other position with 102. onCreateViewHolder and ViewHolder use
 * that type to pick the layout and the views to look up. onBindViewHolder fills each order card
 * and builds one SKU row for each unit of each SKU's count; each row's action button is matched
 * with the examine record at the same index and hands clicks to ExamineOrderUtils.
 * setFooterVisible changes the footer flag and rebinds every row.
 */
package com.sollario.mall.orders.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.R;
import com.sollario.mall.base.utils.PriceFormatter;
import com.sollario.mall.orders.model.entity.ExanimeSku;
import com.sollario.mall.orders.model.entity.OrderExamineList;
import com.sollario.mall.orders.utils.ExamineOrderUtils;

import app.image.ImageHelper;
import app.order.OrderProvider;

import java.util.List;

import app.util.StringUtils;

import listener.ViewClickListener;

public class OrderExamineListAdapter extends RecyclerView.Adapter<OrderExamineListAdapter.ViewHolder> {

    /**
     * Shared with the click listeners created in onBindViewHolder, which read it when clicked, not
     * when bound.
     */
    private List<OrderExamineList.Orders> orders;
    private Context context;
    /**
     * Read only when the footer row is bound; changed through setFooterVisible.
     */
    private boolean isShowFooter = false;

    public OrderExamineListAdapter(Context context, List<OrderExamineList.Orders> orders) {
        this.context = context;
        this.orders = orders;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Type 101 is the footer type from getItemViewType; every other type gets the order card
        // layout.
        if (viewType == 101) {
            view = LayoutInflater.from(context).inflate(R.layout.default_footer_layout, parent, false);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_order_examine,null);
        }
        return new ViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The footer only toggles its content block; order data is never read for it, so it works
        // even when the list is empty.
        if (getItemViewType(position) == 101) {
            if (isShowFooter) {
                holder.footerContent.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.footerContent, View.VISIBLE);
            } else {
                holder.footerContent.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.footerContent, View.GONE);
            }
        } else {
            // With a non-empty list, any non-footer position is below orders.size(), because the
            // footer takes the single extra slot.
            if (this.orders != null && orders.size() > 0) {
                // Holders are recycled and SKU rows are appended on every bind, so the old rows
                // must be removed first or they would pile up.
                holder.skuContainer.removeAllViews();
                // With no agency object the whole label is hidden, unlike the empty-name case
                // below, which keeps it visible but blank.
                if (orders.get(position).getAgency() != null) {
                    holder.agencyText.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(holder.agencyText, View.VISIBLE);
                    String agencyName = orders.get(position).getAgency().getAgencyName();
                    // When the name is empty the text is cleared, so a recycled holder never shows
                    // the previous order's agency name.
                    if (!StringUtils.isEmpty(agencyName)) {
                        holder.agencyText.setText(agencyName);
                    } else {
                        holder.agencyText.setText("");
                    }
                } else {
                    holder.agencyText.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(holder.agencyText, View.GONE);
                }
                // Codes outside 0 to 5 give null, which hides the status label instead of showing
                // stale text.
                String status = getOrderStatusText(orders.get(position).getOrderStatus());
                if (!StringUtils.isEmpty(status)) {
                    holder.statusText.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(holder.statusText, View.VISIBLE);
                    holder.statusText.setText(status);
                } else {
                    holder.statusText.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(holder.statusText, View.GONE);
                }

                holder.priceText.setText(PriceFormatter.getInstance().formatPrice(orders.get(position).getExternalPayAmount(),10, 15));
                // Tapping the card opens the order detail, passing the order's status along;
                // nothing happens when the order id is empty.
                holder.itemView.setOnClickListener(new ViewClickListener() {
                    @Override
                    public void onViewClick(View v) {
                        String orderId = orders.get(position).getOrderId();
                        if (!StringUtils.isEmpty(orderId)) {
                            OrderProvider.getInstance().openOrderDetailWithStatus(context,
                                    orderId, orders.get(position).getOrderStatus());
                        }
                    }
                });
                // A null or empty SKU list adds no rows and leaves the count at zero.
                List<ExanimeSku> exanimeSkuList = orders.get(position).getSkuList();
                if (exanimeSkuList != null && exanimeSkuList.size() > 0) {
                    int skuCount = 0;
                    // Rows are made per unit, not per SKU: counts 2 and 1 give three rows, and the
                    // second row of SKU 0 (j = 1) reads examine record 1 of that SKU.
                    for (int i = 0; i < exanimeSkuList.size(); i++) {
                        skuCount += exanimeSkuList.get(i).getCount();
                        for (int j = 0; j < exanimeSkuList.get(i).getCount(); j++) {
                            View view = LayoutInflater.from(context).inflate(R.layout.item_order_examine_sku, null);
                            ImageView imageView = (ImageView) view.findViewById(R.id.i_sku_icon);
                            TextView skuNameText = (TextView) view.findViewById(R.id.i_content);
                            TextView rrlCntText = (TextView) view.findViewById(R.id.i_icon_label);
                            TextView priceText = (TextView) view.findViewById(R.id.i_price);
                            TextView actionText = (TextView) view.findViewById(R.id.action);
                            // Set only when the status-3 branch hides the button, so the final
                            // visibility step further down does not show it again.
                            boolean actionHidden = false;
                            // Each field is set only when non-empty; the row view is freshly
                            // inflated, so a skipped field keeps its layout default.
                            if (!StringUtils.isEmpty(exanimeSkuList.get(i).getImgUrl())) {
                                ImageHelper.getImageLoader().displayDefault(imageView, exanimeSkuList.get(i).getImgUrl());
                            }
                            if (!StringUtils.isEmpty(exanimeSkuList.get(i).getProductName())) {
                                skuNameText.setText(exanimeSkuList.get(i).getProductName());
                            }
                            if (!StringUtils.isEmpty(exanimeSkuList.get(i).getName())) {
                                rrlCntText.setText(exanimeSkuList.get(i).getName());
                            }
                            priceText.setText(PriceFormatter.getInstance().formatPrice(exanimeSkuList.get(i).getPrice(),10, 15));
                            // Three cases follow: an examine record at index j drives the button,
                            // no list or a list shorter than j + 1 falls back to status 0, and a
                            // null record at j sets no status, tag or click handler.
                            if (exanimeSkuList.get(i).getExamineList() != null) {
                                if (exanimeSkuList.get(i).getExamineList().size() > j) {
                                    if (exanimeSkuList.get(i).getExamineList().get(j) != null) {
                                        int statusVal = exanimeSkuList.get(i).getExamineList().get(j).getExamineStatus();
                                        Logger.d("OrderExamineListAdapter", "examineStatus:" + statusVal);
                                        // For examine status 3 the button is shown only when the
                                        // result status is 1 and a file URL exists; otherwise it
                                        // is hidden, disabled and its background removed.
                                        if (statusVal == 3) {
                                            if (exanimeSkuList.get(i).getExamineList().get(j).getResultStatus() == 1 &&
                                                    !StringUtils.isEmpty(exanimeSkuList.get(i).getExamineList().get(j).getFileUrl())) {
                                                ExamineOrderUtils.setStatus(context, statusVal, actionText);
                                                actionText.setClickable(true);
                                                actionText.setEnabled(true);
                                                actionText.setVisibility(View.VISIBLE);
                                                VdsAgent.onSetViewVisibility(actionText, View.VISIBLE);
                                            } else {
                                                actionText.setClickable(false);
                                                actionText.setEnabled(false);
                                                actionText.setVisibility(View.GONE);
                                                VdsAgent.onSetViewVisibility(actionText, View.GONE);
                                                actionText.setBackground(null);
                                                actionHidden = true;
                                            }
                                        } else {
                                            // Any other examine status shows an enabled button,
                                            // with text and style set by
                                            // ExamineOrderUtils.setStatus.
                                            actionText.setClickable(true);
                                            actionText.setEnabled(true);
                                            actionText.setVisibility(View.VISIBLE);
                                            VdsAgent.onSetViewVisibility(actionText, View.VISIBLE);
                                            ExamineOrderUtils.setStatus(context, statusVal, actionText);
                                        }
                                        // The tag stores the SKU index and the record index as
                                        // "i,j", and the click handler parses it back; for example
                                        // "1,0" selects SKU 1, record 0.
                                        actionText.setTag(i + "," + j);
                                        actionText.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            @Instrumented
                                            public void onClick(View v) {
                                                VdsAgent.onClick(this, v);
                                                String jndex = (String) v.getTag();
                                                String[] jndexés = jndex.split(",");
                                                int index = Integer.valueOf(jndexés[0]);
                                                int jindex = Integer.valueOf(jndexés[1]);
                                                // Status, examine id and file URL are read from the
                                                // list when clicked, so they reflect the record at
                                                // that moment, not at bind time.
                                                int status = exanimeSkuList.get(index).getExamineList().get(jindex).getExamineStatus();
                                                String examinId = exanimeSkuList.get(index).getExamineList().get(jindex).getExamineOrderId();
                                                String fileUrl = exanimeSkuList.get(index).getExamineList().get(jindex).getFileUrl();
                                                Logger.d("OrderExamineListAdapter","examinId:"+examinId);
                                                Logger.d("OrderExamineListAdapter","status:"+status);
                                                // Passes the order id, the SKU id as a string, the
                                                // examine id, product name, file URL and appointment
                                                // type; the order comes from the position captured
                                                // when the row was bound.
                                                ExamineOrderUtils.handleClickAction(context, status, orders.get(position).getOrderId(),
                                                        String.valueOf(exanimeSkuList.get(index).getSkuId()), examinId, exanimeSkuList.get(index).getProductName(), fileUrl, orders.get(position).getAppointmentType());
                                            }
                                        });
                                    }
                                } else {
                                    //无体检记录时按状态 0 处理
                                    ExamineOrderUtils.setStatus(context, 0, actionText);
                                    // Here the tag is an Integer, not a string, so the handler
                                    // casts it directly instead of splitting it.
                                    actionText.setTag(i);
                                    actionText.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        @Instrumented
                                        public void onClick(View v) {
                                            VdsAgent.onClick(this, v);
                                            int index = (int) v.getTag();
                                            // With no record, status 0, examine id "0" and a null
                                            // file URL are sent.
                                            ExamineOrderUtils.handleClickAction(context, 0,
                                                    orders.get(position).getOrderId(), String.valueOf(exanimeSkuList.get(index).getSkuId()), "0", exanimeSkuList.get(index).getProductName(), null, orders.get(position).getAppointmentType());
                                        }
                                    });
                                }
                            } else {
                                //无体检记录时按状态 0 处理
                                ExamineOrderUtils.setStatus(context, 0, actionText);
                                // Same status 0 fallback as above, used when the SKU has no
                                // examine list at all.
                                actionText.setTag(i);
                                actionText.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    @Instrumented
                                    public void onClick(View v) {
                                        VdsAgent.onClick(this, v);
                                        int index = (int) v.getTag();
                                        ExamineOrderUtils.handleClickAction(context, 0,
                                                orders.get(position).getOrderId(), String.valueOf(exanimeSkuList.get(index).getSkuId()), "0", exanimeSkuList.get(index).getProductName(), null, orders.get(position).getAppointmentType());
                                    }
                                });
                            }
                            // Order statuses 4 and 5, which getOrderStatusText labels cancelled
                            // and closed, hide the action button whatever the examine state; other
                            // orders show it unless the status-3 branch hid it.
                            if (orders.get(position).getOrderStatus() == 4 || orders.get(position).getOrderStatus() == 5) {
                                actionText.setVisibility(View.GONE);
                                VdsAgent.onSetViewVisibility(actionText, View.GONE);
                            } else if (!actionHidden) {
                                actionText.setVisibility(View.VISIBLE);
                                VdsAgent.onSetViewVisibility(actionText, View.VISIBLE);
                            }
                            // Rows are added in SKU order and then unit order, matching the i and
                            // j loops.
                            holder.skuContainer.addView(view);
                        }
                    }
                    // The total is the sum of SKU counts, so it matches the number of rows added.
                    // When the SKU list is empty the count is shown as zero, so a recycled holder
                    // never keeps the old count.
                    holder.countText.setText("共" + skuCount + "个套餐");
                } else {
                    // Resets the count text so a recycled holder does not keep a previous order's
                    // count.
                    holder.countText.setText("共0个套餐");
                }
            }
        }
    }

    /**
     * notifyDataSetChanged rebinds every row, not just the footer, because the footer has no
     * stored position here.
     */
    public void setFooterVisible(boolean isShow) {
        this.isShowFooter = isShow;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        // A null list gives no rows, not even the footer; an empty list gives one row, the footer
        // alone.
        return orders == null ? 0 : orders.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 3 orders the count is 4, so position 3 is the footer and positions 0 to 2
        // are orders.
        if (position == getItemCount() - 1) {
            return 101;
        } else {
            return 102;
        }
    }

    /**
     * Holds either the footer views or the order card views; the fields for the other type stay
     * null.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout footerLayout;
        LinearLayout footerContent;
        LinearLayout skuContainer;
        TextView footerText;
        TextView priceText;
        TextView agencyText;
        TextView statusText;
        TextView countText;

        /**
         * The view type decides which ids are looked up, so the type passed here must match the
         * layout chosen in onCreateViewHolder.
         */
        public ViewHolder(@NonNull View itemView, int viewType) {
            super(itemView);
            if (viewType == 101) {
                footerLayout = itemView.findViewById(R.id.fl_footer);
                footerContent = itemView.findViewById(R.id.fl_content);
                // footerLayout is hidden once at creation; binding changes only footerContent.
                footerLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(footerLayout, View.GONE);
                footerText = itemView.findViewById(R.id.fc_footer_right);
            } else {
                priceText = itemView.findViewById(R.id.total_price);
                skuContainer = itemView.findViewById(R.id.sku_container);
                agencyText = itemView.findViewById(R.id.agency_name_text);
                statusText = itemView.findViewById(R.id.order_status_text);
                countText = itemView.findViewById(R.id.count);
            }
        }
    }

    /**
     * Maps order status codes 0 to 5 to Chinese labels; any other code falls through the switch
     * and returns null.
     */
    private String getOrderStatusText(int orderStatus) {
        String statusText = null;
        switch (orderStatus) {
            case 0:
                statusText = "待预约";
                break;
            case 1:
                statusText = "预约中";
                break;
            case 2:
                statusText = "待体检";
                break;
            case 3:
                statusText = "已到检";
                break;
            case 4:
                statusText = "已取消";
                break;
            case 5:
                statusText = "已关闭";
                break;
        }
        return statusText;
    }
}
