/*
 * Lists StoreItem rows in a RecyclerView, followed by one extra footer row. getItemCount adds the
 * footer to the item count and getItemViewType marks the last position as VIEW_TYPE_FOOTER, so
 * onBindViewHolder reads items only for earlier positions. Each row shows name, address and
 * distance, and sends taps on the row or its action area to the StoreItemListener. setItems only
 * swaps the list reference; the caller must notify the adapter itself.
 */
package com.sollario.mall.goodbusiness.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.sollario.mall.goodbusiness.activity.StoreListActivity;
import com.sollario.mall.goodbusiness.model.entity.StoreItem;

import java.util.List;

import app.cinema.DistanceUtils;

public class StoreListAdapter extends RecyclerView.Adapter<StoreListAdapter.ViewHolder> {
    private List<StoreItem> items;
    private Activity activity;
    private View footerView;
    public StoreItemListener itemListener;
    /**
     * Compared with StoreListActivity.ShowType_Order: in that mode the index number is hidden,
     * otherwise rows are numbered from 1 and name and address are limited to one line.
     */
    private String showType;

    public StoreListAdapter(Activity activity, String showType) {
        this.activity = activity;
        this.showType = showType;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (null == holder) {
            return;
        }
        // The footer position binds nothing and has no entry in items; its look is fixed in the
        // ViewHolder constructor.
        if (VIEW_TYPE_FOOTER != getItemViewType(position)) {
            final StoreItem item = items.get(position);
            if (StoreListActivity.ShowType_Order.equals(showType)) {
                holder.indexView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.indexView, View.GONE);
            } else {
                holder.indexView.setText(position + 1 + "");
                holder.nameView.setLines(1);
                holder.addressView.setLines(1);
            }
            holder.nameView.setText(item.getStoreName());
            holder.addressView.setText(item.getStoreAddress());
            // A distance of zero or less is shown as unknown text instead of a km value.
            if (item.getDistance() <= 0) {
                holder.distanceView.setText("未知");
            } else {
                holder.distanceView.setText(DistanceUtils.getInstance().formatKm(item.getDistance()) + "km");
            }
            // The listeners capture this row's item, so they are replaced on every bind to follow
            // view recycling.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    if (null != itemListener) {
                        itemListener.onStoreSelected(item);
                    }
                }
            });
            holder.actionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (null != itemListener) {
                        itemListener.onActionClick(item);
                    }
                }
            });
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View holderView;
        // The footer is made visible here, but the ViewHolder constructor that runs next hides it
        // again; footerView keeps the latest footer inflated.
        if (VIEW_TYPE_FOOTER == viewType) {
            holderView = LayoutInflater.from(activity).inflate(2131427883, parent, false);
            holderView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holderView, View.VISIBLE);
            footerView = holderView;
        } else {
            holderView = LayoutInflater.from(activity).inflate(2131427800, parent, false);
        }
        return new ViewHolder(holderView, viewType);
    }

    public void setItems(List<StoreItem> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list gives 0 rows and no footer; an empty list still gives 1 row, the footer.
        if (null == items) {
            return 0;
        }
        return items.size() + 1;
    }

    public static final int VIEW_TYPE_FOOTER = 0x66;

    public void setItemListener(StoreItemListener listener) {
        itemListener = listener;
    }

    public interface StoreItemListener {
        void onStoreSelected(StoreItem item);

        void onActionClick(StoreItem item);
    }

    @Override
    public int getItemViewType(int position) {
        // 最后一条为底部footer
        if (position + 1 == getItemCount()) {
            return VIEW_TYPE_FOOTER;
        }
        return 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView indexView;
        TextView nameView;
        TextView addressView;
        TextView distanceView;
        LinearLayout actionLayout;

        /**
         * Footer holders hide their line, top divider and whole view and leave the text fields
         * null; item holders look up their views once here.
         */
        public ViewHolder(View itemView, int viewType) {
            super(itemView);
            if (VIEW_TYPE_FOOTER == viewType) {
                View footerLine = itemView.findViewById(2131231489);
                footerLine.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(footerLine, View.GONE);
                View topDivider = itemView.findViewById(2131231487);
                topDivider.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(topDivider, View.GONE);
                itemView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(itemView, View.GONE);
            } else {
                indexView = itemView.findViewById(2131232509);
                nameView = itemView.findViewById(2131232501);
                addressView = itemView.findViewById(2131232450);
                distanceView = itemView.findViewById(2131232470);
                actionLayout = itemView.findViewById(2131231557);
            }
        }
    }
}
