/*
 * Lists red packet balance changes, one row per RedPackUseRecordBean with its title, time and
 * amount, with no footer row. The amount's sign is dropped, and the bill type alone picks expense
 * or income formatting.
 */
package com.sollario.mall.deductible.redpack.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollario.mall.R;
import com.sollario.mall.base.utils.DateUtils;
import com.sollario.mall.base.utils.PriceFormatter;
import com.sollario.mall.deductible.redpack.model.RedPackUseRecordBean;

import java.util.List;

public class RedPackUseRecordAdapter
    extends RecyclerView.Adapter<RedPackUseRecordAdapter.ViewHolder> {
  private Context context;
  private  List<RedPackUseRecordBean> records;

  public RedPackUseRecordAdapter(List<RedPackUseRecordBean> records, Context context) {
    this.records = records;
    this.context = context;
  }

  @Override public void onBindViewHolder(ViewHolder holder, int position) {
    RedPackUseRecordBean bean = records.get(position);
    if (bean == null) return;

    holder.titleText.setText(bean.getTitle() + "");
    // The long literal makes the product a long; in int arithmetic any createTime above 2,147,483
    // would overflow when multiplied by 1000.
    holder.timeText.setText(DateUtils.formatDateTime(bean.getCreateTime() * 1000L));
    int amount = bean.getAmount();
    amount = Math.abs(amount);
    // Bill type 2 is formatted as an expense and every other type as income, whatever the stored
    // sign.
    if (bean.getBillType() == 2){
      //消费
      holder.amountText.setText(PriceFormatter.getInstance()
              .formatExpense(amount, 11, 16));
    }else {
        holder.amountText.setText(PriceFormatter.getInstance()
                .formatIncome(amount, 11, 16));
    }


  }

  @Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Inflates with the context from the constructor and no parent view.
    View view = LayoutInflater.from(context).inflate(R.layout.item_red_pack_use_record, null);
    return new ViewHolder(view);
  }

  @Override public int getItemCount() {
    // A null list shows nothing; unlike the other adapters there is no extra footer row.
    return records == null ? 0 : records.size();
  }

  public class ViewHolder extends RecyclerView.ViewHolder {
    TextView titleText;
    TextView timeText;
    TextView amountText;

    public ViewHolder(View itemView) {
      super(itemView);
      titleText = itemView.findViewById(R.id.tv_title);
      timeText = itemView.findViewById(R.id.tv_time);
      amountText = itemView.findViewById(R.id.tv_amount);
    }
  }
}
