/*
 * Shows one row per delivery package of an order, taken from the OrderDetail given to
 * setOrderDetail. The row count is 0 until a detail with a package list is set. setOrderDetail
 * does not notify the adapter, so rows change only when the list is next refreshed. Each row shows
 * the last entry of the package's trace list, with its time, and opens the logistics page when
 * tapped; packages without traces show a fixed message and cannot be tapped.
 */
package com.sollario.mall.orders.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.sollario.mall.R;
import com.sollario.mall.orders.model.entity.OrderDetail;
import com.sollario.mall.orders.model.entity.PackageInfo;
import com.sollario.mall.webview.WebNavigator;

import app.order.OrderProvider;

import com.zzhoujay.richtext.RichText;
import com.zzhoujay.richtext.callback.OnUrlClickListener;


import app.util.StringUtils;

public class OrderExpressPackageAdapter extends RecyclerView.Adapter<OrderExpressPackageAdapter.ViewHolder> {

    private Context context;
    /**
     * Null until setOrderDetail is called; both getItemCount and onBindViewHolder read it
     * directly.
     */
    private OrderDetail orderDetail;

    public OrderExpressPackageAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_order_express, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Safe to read without null checks only because getItemCount returns 0 unless the detail
        // and its package list exist.
        PackageInfo mPackageInfo = orderDetail.getPackageList().get(position);
        // Only the first row has no top divider, so the divider separates consecutive packages.
        int dividerVisibility = position == 0 ? View.GONE : View.VISIBLE;
        holder.divider.setVisibility(dividerVisibility);
        VdsAgent.onSetViewVisibility(holder.divider, dividerVisibility);
        // Cleared first so a recycled holder starts blank; for package type 1 a numbered label is
        // set, for example position 0 gives "包裹 1:  ".
        holder.acceptStationText.setText("");
        if (orderDetail.getPackageType() == 1) {
            holder.acceptStationText.setText("包裹 " + (position + 1) + ":  ");
        }
        if (mPackageInfo.getTraceList() != null &&
                mPackageInfo.getTraceList().size() != 0) {
            // The last element of the trace list is treated as the latest entry and is the only
            // one shown.
            int len = mPackageInfo.getTraceList().size();
            // Logistics status 1 shows the status view and leaves the station text as only the
            // numbered label set above, or blank.
            if (mPackageInfo.getLogisticsStatus() == 1) {
                holder.logisticsStatusText.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.logisticsStatusText, View.VISIBLE);
            } else {
                // Otherwise the last trace text, with the package label in front for type 1, is
                // rendered by RichText so that links in it open in the in-app web view.
                String text = mPackageInfo.getTraceList().get(len - 1).getAcceptStation();
                if (orderDetail.getPackageType() == 1) {
                    text = "包裹 " + (position + 1) + ":  " + text;
                }
                RichText.from(text)
                        .urlClick(new OnUrlClickListener() {
                            @Override
                            public boolean urlClicked(String url) {
                                WebNavigator.getInstance().startWebView(context, "OrderExpressPackageAdapter", null, url);
                                return true;
                            }
                        })
                        .into(holder.acceptStationText);

                holder.logisticsStatusText.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.logisticsStatusText, View.GONE);
            }
            // The time comes from the same last trace entry and is hidden when empty.
            String acceptTime = mPackageInfo.getTraceList().get(len - 1).getAcceptTime();
            if (!StringUtils.isEmpty(acceptTime)) {
                holder.acceptTimeText.setText(acceptTime);
                holder.acceptTimeText.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.acceptTimeText, View.VISIBLE);
            } else {
                holder.acceptTimeText.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.acceptTimeText, View.GONE);
            }
            // The click listener is only set when traces exist; otherwise it is cleared below.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    OrderProvider.getInstance().openLogisticsPage(mPackageInfo.getOrderId(), context,
                            mPackageInfo.getExpressId(), mPackageInfo.getExpressCompanyId());
                }
            });
        } else {
            // Appends rather than replaces, so for package type 1 the message follows the numbered
            // label set earlier.
            holder.acceptStationText.append("该包裹暂无物流信息");
            holder.acceptTimeText.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.acceptTimeText, View.GONE);
            holder.logisticsStatusText.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.logisticsStatusText, View.GONE);
            // Removes a listener left by an earlier bind of this holder, which would otherwise
            // open another package's logistics page.
            holder.itemView.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        if (orderDetail != null && orderDetail.getPackageList() != null) {
            return orderDetail.getPackageList().size();
        }
        return 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        View divider;
        TextView acceptStationText;
        TextView acceptTimeText;
        TextView logisticsStatusText;

        public ViewHolder(View itemView) {
            super(itemView);
            divider = itemView.findViewById(R.id.top_divider);
            acceptStationText = itemView.findViewById(R.id.i_accept_station);
            acceptTimeText = itemView.findViewById(R.id.i_accept_time);
            logisticsStatusText = itemView.findViewById(R.id.i_logistics_status);
        }
    }

    /**
     * Only stores the reference; the caller has to refresh the list for new packages to appear.
     */
    public void setOrderDetail(OrderDetail detail) {
        this.orderDetail = detail;
    }

}
