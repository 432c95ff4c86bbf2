/*
 * Shows a list of agency rows followed by one footer row, which the footer's own view type marks
 * as the last position. setAgencyList must come first: while the list is null the count is 0 and
 * not even the footer appears. The footer is built hidden in ViewHolder, and it becomes visible
 * only when it is bound, because binding stores it in footerView and calls setFooterVisible(true).
 * Each bind gives an item row fresh click handlers that capture that row's AgencyItem.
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

import app.cinema.DistanceUtils;
import app.event.EventNotifier;
import app.goods.navigation.GoodsNavigator;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.goodbusiness.R;
import com.sollario.mall.goodbusiness.model.entity.AgencyItem;

import java.util.List;

/**
 * Lists agency items with one trailing footer row; tapping an item's select area posts the item as
 * EventType_clickAgencyItem and closes the activity.
 */
public class AgencyListAdapterSimple extends RecyclerView.Adapter<AgencyListAdapterSimple.ViewHolder> {

    /**
     * Kept by reference and never copied. setAgencyList does not notify, so the caller must
     * refresh the adapter after changing it.
     */
    private List<AgencyItem> agencyList;

    /**
     * Only toggles the footer's over_line. The footer itself is always made visible when
     * footerView is set.
     */
    private boolean footerVisible;

    private View footerView;
    /**
     * Used to inflate rows, to finish after a selection, and as the context for opening the detail
     * screen.
     */
    private Activity activity;

    public AgencyListAdapterSimple(Activity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if(holder == null)return;
        int viewType = getItemViewType(position);
        // The last position is always the footer, so every other position indexes agencyList
        // directly.
        if (viewType == TYPE_FOOTER) {
            footerView = holder.itemView;
            setFooterVisible(true);
        }else {
            final AgencyItem item = agencyList.get(position);
            if(item.isCheck())
            {
                holder.checkIcon.setVisibility(View.VISIBLE);
            }else
            {
                holder.checkIcon.setVisibility(View.GONE);
            }
            holder.nameView.setText(item.getAgencyName());
            holder.addressView.setText(item.getAddress());
            // A zero or negative distance counts as unknown and shows fixed text instead of a
            // number.
            if(item.getDistance() <= 0)
            {
                holder.distanceView.setText("未知");
            }else
            {
                holder.distanceView.setText(DistanceUtils.getInstance().formatKm(item.getDistance())+"km");
            }
            // Listeners are set again on every bind, so a recycled holder always acts on the item
            // bound most recently.
            holder.selectLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    Logger.i("AgencyListAdapterSimple","点击机构:"+item);
                    // The event is queued before finish(), so the chosen item is delivered even
                    // though this screen closes.
                    EventNotifier.getInstance().enqueueWithData(EventType.EventType_clickAgencyItem, item);
                    activity.finish();
                }
            });
            holder.detailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    Logger.i("AgencyListAdapterSimple","点击机构:"+item);
                    // Opening details does not finish the activity, unlike the select area.
                    GoodsNavigator.getInstance().startAgencyDetail(activity,item.getAgencyId());
                }
            });
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v ;
        if(TYPE_FOOTER == viewType)
        {
            v = LayoutInflater.from(activity).inflate(R.layout.goods_over_layout, parent, false);
            v.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(v, View.VISIBLE);
            // Only the most recently inflated or bound footer is kept; setFooterVisible acts on
            // that view alone.
            footerView = v;
        }else {
            v = LayoutInflater.from(activity).inflate(R.layout.goods_agency_list_item, parent, false);
        }
        return new ViewHolder(v,viewType);
    }

    public void setAgencyList(List<AgencyItem> agencyList) {
        this.agencyList = agencyList;
    }

    /**
     * Stores the flag even when no footer exists yet. Once a footer exists, its root is forced
     * visible and only over_line follows the flag.
     */
    public void setFooterVisible(boolean footerVisible) {
        this.footerVisible = footerVisible;
        if (null != footerView) {
            footerView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(footerView, View.VISIBLE);
            View v= footerView.findViewById(R.id.over_line);
            if(this.footerVisible)
            {
                v.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(v, View.VISIBLE);
            }else
            {
                v.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(v, View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The +1 is the footer row. An empty list gives 1 (footer only), while a null list gives 0
        // (no footer).
        return agencyList == null ? 0 : agencyList.size() + 1 ;
    }

    /**
     * Must differ from 0, the type that getItemViewType returns for agency rows.
     */
    private final static int TYPE_FOOTER = 0x066;
    @Override
    public int getItemViewType(int position) {
        // Example: with 3 agencies the count is 4, so position 3 is TYPE_FOOTER and positions 0 to
        // 2 are type 0.
        return position + 1 == getItemCount() ? TYPE_FOOTER : 0 ;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView checkIcon;
        TextView nameView;
        TextView addressView;
        TextView distanceView;
        LinearLayout selectLayout;
        LinearLayout detailLayout;

        /**
         * A footer holder hides both lines and its root view and sets its end-of-list text, and it
         * leaves every item field null. An item holder only looks up its views.
         */
        public ViewHolder(View itemView ,int viewType) {
            super(itemView);
            if(TYPE_FOOTER == viewType)
            {
                View overLine = itemView.findViewById(R.id.over_line);
                overLine.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(overLine, View.GONE);
                View bottomLine = itemView.findViewById(R.id.bottom_line);
                bottomLine.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(bottomLine, View.GONE);
                itemView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(itemView, View.GONE);
                TextView overText = (TextView)itemView.findViewById(R.id.over_text);
                overText.setText("没有更多机构了");
            }else
            {
                checkIcon = (ImageView)itemView.findViewById(R.id.iv_check);

                nameView = (TextView)itemView.findViewById(R.id.tv_name);
                addressView = (TextView)itemView.findViewById(R.id.tv_address);
                distanceView = (TextView)itemView.findViewById(R.id.tv_distance);
                selectLayout = (LinearLayout)itemView.findViewById(R.id.ll_select);
                detailLayout= (LinearLayout)itemView.findViewById(R.id.ll_detail);
            }
        }

    }
}
