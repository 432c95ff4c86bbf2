/*
 * Shows payment-code consume records in a RecyclerView, one row per record. The list arrives
 * through setConsumeList and is read by getItemCount and onBindViewHolder. The optional listener
 * does two jobs: it reformats each code before it is shown, and it receives the record when that
 * row's action area is tapped. Until setConsumeList is called, the list is null and the adapter
 * reports zero rows.
 */
package com.sollario.mall.deductible.card.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.R;
import com.sollario.mall.deductible.card.model.enity.response.CardPayCodeConsume;

import java.util.List;

public class PayCodeConsumeAdapter extends RecyclerView.Adapter<PayCodeConsumeAdapter.PayCodeViewHolder> {

    private Context context;
    /**
     * May be null. Each use checks for null first, so without a listener rows show the raw code
     * and taps do nothing.
     */
    private ConsumeActionListener listener;
    /**
     * Stored by reference as passed to setConsumeList; it is not copied.
     */
    private List<CardPayCodeConsume> consumeList;

    public PayCodeConsumeAdapter(Context context, ConsumeActionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public PayCodeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_payconsume_layout, null, false);
        PayCodeViewHolder holder = new PayCodeViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull PayCodeViewHolder viewHolder, final int pos) {
        try {
            // Only the first row hides its divider. INVISIBLE keeps the view's space, so every row
            // keeps the same height. Rows are recycled, so the else branch must set VISIBLE again.
            if (pos == 0) {
                viewHolder.dividerView.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.dividerView.setVisibility(View.VISIBLE);
            }
            final CardPayCodeConsume item = consumeList.get(pos);
            // Status 0 and status 3 each get a fixed label. Any other status sets empty text,
            // which also clears a label left behind by a recycled row.
            if (item.getConsumeStatus() == 0) {
                viewHolder.statusText.setText("已使用");
            } else if (item.getConsumeStatus() == 3) {
                viewHolder.statusText.setText("已退款");
            } else {
                viewHolder.statusText.setText("");
            }
            String code = item.getPaymentCode();
            if (listener != null) {
                code = listener.formatPaymentCode(code);
            }
            viewHolder.codeText.setText(code);
            // setFlags replaces every paint flag rather than adding to them, so the code is drawn
            // struck through and anti-aliased, and any other flag on that paint is cleared.
            viewHolder.codeText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            // A new click listener captures this row's item on each bind, so a recycled row always
            // reports the record it currently shows.
            viewHolder.actionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onConsumeClick(item);
                    }
                }
            });
        } catch (Exception e) {
            // Any exception during binding is only logged, and the row keeps whatever was set
            // before the failure.
            Logger.e("PayCodeConsumeAdapter", "onBindViewHolder  : " + e.getMessage());
        }
    }

    /**
     * Replaces the whole list and redraws every row; passing null empties the list.
     */
    public void setConsumeList(List<CardPayCodeConsume> newlist) {
        this.consumeList = newlist;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return consumeList == null ? 0 : consumeList.size();
    }

    /**
     * formatPaymentCode gets the raw code, which may be null, and its return value is displayed
     * unchanged.
     */
    public interface ConsumeActionListener {
        void onConsumeClick(CardPayCodeConsume cardPayCodeConsume);

        String formatPaymentCode(final String paymentCode);
    }

    /**
     * Looks up the four row views once when the holder is created, so binding does not search the
     * layout again.
     */
    class PayCodeViewHolder extends RecyclerView.ViewHolder {
        View dividerView;
        TextView statusText;
        LinearLayout actionLayout;
        TextView codeText;

        public PayCodeViewHolder(View itemview) {
            super(itemview);
            dividerView = itemview.findViewById(R.id.vdividerview);
            actionLayout = (LinearLayout) itemview.findViewById(R.id.llayout_action);
            statusText = (TextView) itemview.findViewById(R.id.tv_status);
            codeText = (TextView) itemview.findViewById(R.id.tv_code);
        }
    }
}
