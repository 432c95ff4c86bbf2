/*
 * Lists balance records in a RecyclerView and adds one footer row after the last record.
 * setRecords stores the list, and each record row shows the remark, a signed amount with its
 * colour, the time and the remaining balance. The footer's visibility comes from footerVisible.
 * setFooterVisible can also change it directly through the footer view saved when that view was
 * created, without a rebind. Taps on a record row send that row's record to itemClickCallback.
 */
package com.sollario.mall.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollario.mall.base.utils.PriceFormatter;
import com.sollario.mall.user.model.entity.response.RespBalanceList;

import listener.OnItemClickListener;

import java.util.List;

import com.sollario.mall.base.utils.DateUtils;

public class BalanceListAdapter extends RecyclerView.Adapter<BalanceListAdapter.RecordViewHolder> {

    private Context context;
    /**
     * Read on each footer bind, so the footer state holds after rebinding as well as through
     * setFooterVisible.
     */
    private boolean footerVisible = false;
    /**
     * The footer view inflated most recently. It stays null until the footer row has been created.
     */
    private View footerView;
    private List<RespBalanceList> records;

    private OnItemClickListener itemClickCallback;

    public BalanceListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        int itemNum = getItemCount();
        // 如果是最后一项
        if ((position + 1) == itemNum) {
            return 102;
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(RecordViewHolder holder, int position) {
        if(holder==null){
            return;
        }
        if (102 == getItemViewType(position)) {
            if (footerVisible) {
                holder.footerLayout.setVisibility(View.VISIBLE);
            } else {
                holder.footerLayout.setVisibility(View.GONE);
            }
        } else {
            // Safe to index here, because the footer position was handled above and every other
            // position is below records.size().
            RespBalanceList record = records.get(position);
            if(record==null){
                return;
            }
            holder.setRecord(record);
            // 设置备注
            holder.remarkText.setText(record.getRemark());
            // 设置数字额度
            int amount = Math.abs(record.getBalanceAmount());
            if (record.getBalanceAmount() > 0) {
                holder.amountText.setTextColor(context.getResources().getColor(2131034366));
                holder.amountText.setText(PriceFormatter.getInstance().formatPlusAmount(amount, 11, 16));

            } else {
                holder.amountText.setTextColor(context.getResources().getColor(2131034149));
                holder.amountText.setText(PriceFormatter.getInstance().formatMinusAmount(amount,11,16));
            }
            // createdAt is multiplied by 1000 to turn seconds into the milliseconds DateUtils
            // takes. A value of zero or less shows an empty time.
            if(record.getCreatedAt()>0){
                holder.timeText.setText(DateUtils.formatTime(record.getCreatedAt()*1000L,"yyyy-MM-dd HH:mm"));
            }else{
                holder.timeText.setText("");
            }

            holder.balanceText.setText(PriceFormatter.getInstance().formatAmount(record.getRemainAmount()) + "");

            // count - 2 is the last record row, the one just before the footer. Only that row
            // shows the right icon instead of the left one.
            if (position == (getItemCount() - 2)) {
                holder.leftIcon.setVisibility(View.GONE);
                holder.rightIcon.setVisibility(View.VISIBLE);
            } else {
                holder.leftIcon.setVisibility(View.VISIBLE);
                holder.rightIcon.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public RecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (102 == viewType) {
            view = LayoutInflater.from(context).inflate(2131427667, parent, false);
            view.setVisibility(View.VISIBLE);
            footerView = view;
        } else {
            view = LayoutInflater.from(context).inflate(2131427666, parent, false);
        }

        return new RecordViewHolder(view,viewType);
    }

    /**
     * Does not notify the adapter, so the list shows the new records only after a notify call is
     * made.
     */
    public void setRecords(List<RespBalanceList> records) {
        this.records = records;
    }

    /**
     * Changes only the visibility of the footer's inner layout, without rebinding. It does nothing
     * to the view until the footer has been created.
     */
    public void setFooterVisible(boolean isVisible) {
        footerVisible = isVisible;
        if (footerView != null) {
            View footerLayout = footerView.findViewById(2131231644);
            if (footerVisible) {
                footerLayout.setVisibility(View.VISIBLE);
            } else {
                footerLayout.setVisibility(View.GONE);
            }
        }
    }

    public void setItemClickCallback(OnItemClickListener<RespBalanceList> itemClickCallback) {
        this.itemClickCallback = itemClickCallback;
    }

    @Override
    public int getItemCount() {
        // A null list gives 0 rows, so no footer either. Otherwise the count is one more than the
        // number of records.
        if (records == null) {
            return 0;
        } else {
            return records.size() + 1;
        }
    }

    public class RecordViewHolder extends RecyclerView.ViewHolder {

        /**
         * Replaced on every bind through setRecord, so a recycled holder reports the record it now
         * shows.
         */
        private RespBalanceList record;

        TextView remarkText;

        TextView amountText;

        TextView timeText;

        TextView balanceText;

        ImageView leftIcon;

        ImageView rightIcon;

        LinearLayout footerLayout;

        public RecordViewHolder(View itemView,int viewType) {
            super(itemView);
            if (102 == viewType) {
                footerLayout = itemView.findViewById(2131231644);
            } else {
                remarkText = itemView.findViewById(2131232584);
                amountText = itemView.findViewById(2131232628);
                timeText = itemView.findViewById(2131232633);
                balanceText = itemView.findViewById(2131232632);
                leftIcon = itemView.findViewById(2131231528);
                rightIcon = itemView.findViewById(2131231527);
                // Only record rows get this listener. Footer holders have none, and their record
                // fields stay null.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickCallback != null) {
                            itemClickCallback.onItemClick(record);
                        }
                    }
                });
            }
        }

        public void setRecord(RespBalanceList record) {
            this.record = record;
        }
    }
}
