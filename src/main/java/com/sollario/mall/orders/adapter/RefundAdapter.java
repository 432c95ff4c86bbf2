/*
 * Shows the refund options held in a RefundOptions object as rows with a checkbox and keeps one
 * selected row by position. With showRate a row shows only the rate text; otherwise it shows the
 * formatted amount and the rate in parentheses. Clicking a row or calling setSelectedPosition
 * stores the position and redraws every row so only that row stays checked.
 */
package com.sollario.mall.orders.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sollario.mall.base.utils.PriceFormatter;
import com.sollario.mall.orders.model.entity.RefundOptions;

public class RefundAdapter extends RecyclerView.Adapter<RefundAdapter.RefundViewHolder> {

    /**
     * -1 means no row is selected, and getSelectedPosition returns it as such.
     */
    private int selectedPosition = -1;
    private RefundOptions refundOptions;
    private boolean showRate = false;

    public RefundAdapter(RefundOptions refundOptions,boolean showRate){
        this.refundOptions = refundOptions;
        this.showRate = showRate;
    }

    /**
     * A rate of 100 gives "(全额退款)"; any other value, e.g. 50, gives "(退款50%)".
     */
    private String formatRefundTitle(int refundRate){
        String title;
        if(refundRate==100){
            title = "(全额退款)";
        }else{
            title = "(退款"+refundRate+"%)";
        }
        return  title;
    }

    /**
     * Same labels as formatRefundTitle but without the parentheses, e.g. 50 gives "退款50%".
     */
    private String formatRefundRate(int refundRate){
        String title;
        if(refundRate==100){
            title = "全额退款";
        }else{
            title = "退款"+refundRate+"%";
        }
        return  title;
    }

    public int getSelectedPosition(){
        return selectedPosition;
    }

    @Override
    public void onBindViewHolder(@NonNull RefundViewHolder holder, final int position) {
        if(showRate){
            // The rate-only layout leaves amountView untouched.
            int refundRate =refundOptions.getRefundOptions().get(position).getRefundRate();
            holder.rateView.setText(formatRefundRate(refundRate));
        }else{
            int refundAmount = refundOptions.getRefundOptions().get(position).getRefundAmount();
            // The amount is passed as an int straight to PriceFormatter, which decides its display
            // form.
            holder.amountView.setText(PriceFormatter.getInstance().formatPrice(refundAmount));
            int refundRate =refundOptions.getRefundOptions().get(position).getRefundRate();
            holder.rateView.setText(formatRefundTitle(refundRate));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position captured at bind time is stored as the selection.
                selectedPosition = position;
                notifyDataSetChanged();
            }
        });
        if(selectedPosition == position){
            holder.checkBox.setChecked(true);
        }else{
            holder.checkBox.setChecked(false);
        }
    }

    @NonNull
    @Override
    public RefundViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView;
        itemView = LayoutInflater.from(parent.getContext())
                    .inflate(2131427775, parent, false);

        return new RefundViewHolder(itemView);
    }

    public void setSelectedPosition(int position){
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null refundOptions gives 0; the list it returns is not checked for null.
        return refundOptions ==null?0:refundOptions.getRefundOptions().size();
    }

    static class RefundViewHolder extends RecyclerView.ViewHolder{
        TextView amountView;
        CheckBox checkBox;
        TextView rateView;

        public RefundViewHolder(@NonNull View itemView) {
            super(itemView);
            amountView = itemView.findViewById(2131233036);
            rateView = itemView.findViewById(2131233037);
            checkBox = itemView.findViewById(2131230938);
        }
    }
}
