/*
 * Builds the view that shows installment trial results from a RespFqlTrial as a two-column grid
 * above a money summary line. getFqlTrialView returns null when there are no items or building the
 * view fails, so callers must handle null. When an item is selected, the summary shows its total
 * repay fee, adds the handling-fee saving when it is positive, and then passes the item to the
 * caller's listener. getInstance lazily creates one shared instance, which holds no state of its
 * own.
 */
package com.sollario.mall.orders.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.utils.PriceFormatter;
import com.sollario.mall.orders.R;
import com.sollario.mall.orders.adapter.FqlPayItemAdapter;
import com.sollario.mall.orders.model.entity.FqlTrialItem;
import com.sollario.mall.orders.model.entity.RespFqlTrial;

public class PayWayExtendView {
    public final static String TAG = "PayWayExtendView";
    private static PayWayExtendView instance;

    public static PayWayExtendView getInstance() {
        if(instance==null){
            instance = new PayWayExtendView();
        }
        return instance;
    }

    /**
     * 获得分期乐分期方式试算结果view
     */
    public View getFqlTrialView(Context context, RespFqlTrial fqlData, FqlPayItemAdapter.OnItemSelectedListener listener) {
        // A null response, a null list or an empty list means there is nothing to show, so no view
        // is built.
        if (null == fqlData || null == fqlData.getList() || fqlData.getList().size() <= 0) return null;
        try {
            View v = LayoutInflater.from(context).inflate(R.layout.view_order_pop_fql_trial_layout, null, false);
            final TextView easyInstallmentMoneyTv = (TextView) v.findViewById(R.id.easy_installment_money_tv);
            // In this layout the trial grid uses the reason_recycler id.
            RecyclerView fqlPayWayRecycler = (RecyclerView) v.findViewById(R.id.reason_recycler);
            // Two spans, so trial items are laid out two per row.
            GridLayoutManager mLayoutManager = new GridLayoutManager(context, 2);
            fqlPayWayRecycler.setLayoutManager(mLayoutManager);
            FqlPayItemAdapter fqlAdapter = new FqlPayItemAdapter(context, fqlData.getList());
            fqlPayWayRecycler.setAdapter(fqlAdapter);
            // The item width is read from the adapter right after it is built and is used below to
            // indent the summary row.
            final int itemWidth = fqlAdapter.getItemWidth();
            fqlAdapter.setOnItemSelectedListener(new FqlPayItemAdapter.OnItemSelectedListener() {
                @Override
                public void onItemSelected(FqlTrialItem item) {
                    if (null != item) {
                        // Amounts are formatted into styled text by PriceFormatter before they are
                        // added to the summary.
                        SpannableString spMoney = PriceFormatter.getInstance().getPriceSpan(item.getTotalRepayFee(), 7, 12);
                        SpannableStringBuilder ssbul = new SpannableStringBuilder(spMoney);
                        // The saving part is appended only when lessHandleFee is positive, wrapped
                        // in full-width brackets after "省"; a zero saving shows the total alone.
                        if (item.getLessHandleFee() > 0) {
                            ssbul.append("（省");
                            SpannableString spMoney2 = PriceFormatter.getInstance().getPriceSpan(item.getLessHandleFee(), 7, 12);
                            ssbul.append(spMoney2);
                            ssbul.append("）");
                        }
                        easyInstallmentMoneyTv.setText(ssbul);
                        // The caller is notified only for non-null items, and only after the
                        // summary text has been updated.
                        if (null != listener) {
                            listener.onItemSelected(item);
                        }
                    }
                }
            });
            View bottomRootView = v.findViewById(R.id.easy_installment_layout);
            // The summary row is indented from the left by exactly one item width.
            bottomRootView.setPadding(itemWidth, 0, 0, 0);
            return v;
        } catch (Exception e) {
            Logger.e(TAG, "getFqlTrialView  : " + e.getMessage());
        }
        return null;
    }
}
