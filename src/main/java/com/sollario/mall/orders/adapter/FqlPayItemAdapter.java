/*
 * Lists instalment payment options and highlights the chosen one. Each row shows the monthly
 * amount times the number of periods, the per-period fee and an optional tag. Selection is tracked
 * through the clicked view: a click on a row's container calls selectItem, which restores the
 * previous view's look, highlights the new one, remembers it in selectedView and passes the row's
 * item to the listener. Row margins come from widths computed in computeLayout. The first bind of
 * position 0 auto-clicks that row, so an option is selected as soon as the list appears.
 */
package com.sollario.mall.orders.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.utils.PriceUtils;
import com.sollario.mall.orders.R;
import com.sollario.mall.orders.model.entity.FqlTrialItem;

import java.util.List;

import app.util.StringUtils;

import app.location.service.DensityUtils;

public class FqlPayItemAdapter extends RecyclerView.Adapter<FqlPayItemAdapter.GridViewHolder> {

    private Context context;
    private List<FqlTrialItem> items;
    /**
     * The row view currently highlighted; it stays null until the first selection, which is what
     * triggers the auto-select in onBindViewHolder.
     */
    private View selectedView;
    private int itemMargin;
    private int itemWidth;
    private OnItemSelectedListener listener;

    public FqlPayItemAdapter(Context mcontext, List<FqlTrialItem> prices) {
        this.context = mcontext;
        this.items = prices;
        computeLayout();
    }


    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    private void selectItem(View view, FqlTrialItem dat) {
        if (view != null) {
            // The previously highlighted row gets back its normal background and text colours
            // before the new row is styled.
            if (selectedView != null) {
                selectedView.setBackgroundResource(2131165344);
                ((TextView) selectedView.findViewById(R.id.pricetv)).setTextColor(context.getResources().getColor(2131034149));
                ((TextView) selectedView.findViewById(R.id.feetv)).setTextColor(context.getResources().getColor(2131034275));
            }
            view.setBackgroundResource(2131165345);
            ((TextView) view.findViewById(R.id.pricetv)).setTextColor(context.getResources().getColor(2131034366));
            ((TextView) view.findViewById(R.id.feetv)).setTextColor(context.getResources().getColor(2131034366));
            selectedView = view;
            // The listener is optional; without one, only the styling changes.
            if (listener != null) {
                listener.onItemSelected(dat);
            }
        }
    }

    public int getItemWidth() {
        return itemWidth;
    }

    /**
     * Subtracts 150 dp on each side from the screen width, then uses half of the rest as
     * itemMargin and a third as itemWidth. For example, 1080 px at density 3 gives padding 450,
     * maxWid 180, itemMargin 90 and itemWidth 60.
     */
    public void computeLayout() {
        float padding = DensityUtils.dpToPx(context, 150.0F);
        float maxWid = DensityUtils.getScreenWidth(context) - 2 * padding;
        float marginWid = maxWid / 2;
        itemMargin = (int) marginWid;
        itemWidth = (int) (maxWid / 3);

        Logger.i("FqlPayItemAdapter", "onBindViewHolder  : " + DensityUtils.getScreenWidth(context));
        Logger.i("FqlPayItemAdapter", "onBindViewHolder  : " + padding);
        Logger.i("FqlPayItemAdapter", "onBindViewHolder  : " + itemWidth);
    }

    @Override
    public void onBindViewHolder(GridViewHolder holder, int position) {
        FqlTrialItem dat = items.get(position);
        // The holder's item must be set before the possible performClick below, since the click
        // listener passes trialItem to selectItem.
        holder.setTrialItem(dat);
        String price = PriceUtils.getInstance().formatPrice(dat.getMonPay()) + "元 x " + dat.getFqNum() + "期";
        holder.priceView.setText(price);

        holder.feeView.setText("含手续费" + PriceUtils.getInstance().formatPrice(dat.getMonHandleFee()) + "元/期");
        // Tag visibility is set in both branches because recycled rows keep the previous item's
        // visibility.
        if (!StringUtils.isEmpty(dat.getTag())) {
            holder.tagView.setText(dat.getTag());
            holder.tagView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.tagView, View.VISIBLE);
        } else {
            holder.tagView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.tagView, View.GONE);
        }

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.container.getLayoutParams();
        // Rows at odd positions (the second, fourth and so on) get a left margin of itemMargin
        // minus itemWidth, and the others get itemWidth; with the numbers above that is 30 px and
        // 60 px.
        if ((position + 1) % 2 == 0) {
            layoutParams.setMargins(itemMargin - itemWidth, 0, 0, 0);
        } else {
            layoutParams.setMargins(itemWidth, 0, 0, 0);
        }
        holder.container.setLayoutParams(layoutParams);
        // Auto-selects the first option only while nothing is selected, so later rebinds of
        // position 0 don't override the user's choice.
        if (position == 0 && selectedView == null) {
            holder.container.performClick();
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return null != items ? items.size() : 0;
    }

    @Override
    public FqlPayItemAdapter.GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = View.inflate(context, 2131427711, null);
        GridViewHolder ent = new FqlPayItemAdapter.GridViewHolder(rootView);
        return ent;
    }

    public class GridViewHolder extends RecyclerView.ViewHolder {
        private TextView priceView;
        private TextView tagView;
        private TextView feeView;
        private LinearLayout itemLayout;
        private FrameLayout container;
        /**
         * The item bound to this row, refreshed on each bind so the single click listener set in
         * the constructor reports the current one.
         */
        private FqlTrialItem trialItem;

        public GridViewHolder(View view) {
            super(view);
            priceView = (TextView) view.findViewById(R.id.pricetv);
            feeView = (TextView) view.findViewById(R.id.feetv);
            tagView = (TextView) view.findViewById(R.id.tagtv);
            container = (FrameLayout) view.findViewById(R.id.fl_container);
            itemLayout = (LinearLayout) view.findViewById(R.id.ll_container);
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    selectItem(v, trialItem);
                }
            });
        }

        public void setTrialItem(FqlTrialItem itemDat) {
            trialItem = itemDat;
        }


    }

    /**
     * Receives the item whenever a row is selected, including the automatic first selection.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(FqlTrialItem item);
    }


}
