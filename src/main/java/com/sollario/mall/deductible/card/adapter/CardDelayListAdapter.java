/*
 * Lists card postponement records followed by one extra footer row that can show a no-more-data
 * message. The item count is the record count plus one, and the last position is the footer, view
 * type 4; every other position is a record row of type 0. A null list gives no rows at all, footer
 * included, while an empty list gives only the footer. The footer holder stores its text view in
 * an adapter field that both footer binding and setFooterVisible toggle, so visibility can change
 * without a rebind. Record rows turn type codes, day counts and timestamps into text and forward
 * taps to an optional listener.
 */
package com.sollario.mall.deductible.card.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.sollario.mall.R;
import com.sollario.mall.base.utils.DateUtils;
import com.sollario.mall.deductible.card.model.enity.response.CardDelayRecord;

import java.util.List;

/**
 * 卡片延期列表适配器
 */
public class CardDelayListAdapter extends RecyclerView.Adapter<CardDelayListAdapter.DelayViewHolder> {

    /**
     * Set by the footer holder's constructor and stays null until a footer row exists, which
     * setFooterVisible checks before using it.
     */
    private TextView emptyText;

    private Context context;
    //卡片延期记录列表
    private List<CardDelayRecord> records;
    //是否显示列表底部提示文字（默认不显示）
    private boolean footerVisible;
    //延期记录项点击监听
    private OnDelayClickListener delayListener;

    public CardDelayListAdapter(Activity activity) {
        this.footerVisible = false;
        this.context = activity;
    }

    @Override
    public DelayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // 4 is the footer type returned by getItemViewType for the last position.
        if (4 == viewType) {
            view = LayoutInflater.from(context).inflate(R.layout.footer_listview, parent, false);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_card_delay_record, parent, false);
        }
        return new DelayViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(DelayViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        //底部状态
        if (4 == getItemViewType(position)) {
            // Footer binding reapplies the stored flag, so a value set before the footer existed
            // still takes effect when it appears. The footer's position equals records.size(), one
            // past the last record index, which is why it is handled before records.get.
            if (footerVisible) {
                emptyText.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(emptyText, View.VISIBLE);
            } else {
                emptyText.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(emptyText, View.GONE);
            }
        } else {
            CardDelayRecord record = records.get(position);
            // A null record skips binding, leaving the recycled row's earlier text in place.
            if (record != null) {
                bindRecord(holder, record);
            }
        }
    }

    public List<CardDelayRecord> getRecords() {
        return records;
    }

    @Override
    public int getItemCount() {
        // For example, 3 records give 4 rows: positions 0 to 2 are records and position 3 is the
        // footer.
        return records == null ? 0 : records.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position + 1 == getItemCount()) {
            return 4;
        } else {
            return 0;
        }
    }

    class DelayViewHolder extends RecyclerView.ViewHolder {

        //延期记录类型文字
        TextView typeText;
        //过期天数文字
        TextView daysText;
        //申请时间文字
        TextView createdText;
        //延期到期文字
        TextView endDateText;
        //底部view
        RelativeLayout footerLayout;

        DelayViewHolder(View item, int viewType) {
            super(item);
            if (4 == viewType) {
                footerLayout = (RelativeLayout) item.findViewById(R.id.list_footer_layout);
                // The footer layout itself is always visible with a fixed background. Only the
                // text inside it is later shown or hidden.
                footerLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(footerLayout, View.VISIBLE);
                footerLayout.setBackgroundColor(context.getResources().getColor(R.color.list_item_divider_e1e1e1));
                // Hands this footer's text view to the adapter so later setFooterVisible calls
                // reach it. A newer footer holder replaces the reference.
                emptyText = (TextView) item.findViewById(R.id.footer_login_text);
                emptyText.setText("没有更多的数据了");
            } else {
                typeText = (TextView) item.findViewById(R.id.creator_type_text);
                daysText = (TextView) item.findViewById(R.id.expired_days_text);
                createdText = (TextView) item.findViewById(R.id.created_text);
                endDateText = (TextView) item.findViewById(R.id.end_date_text);
            }
        }
    }

    /**
     * 设置延期记录列表
     */
    public void setRecords(List<CardDelayRecord> records) {
        this.records = records;
        notifyDataSetChanged();
    }

    /**
     * 绑定延期记录
     */
    private void bindRecord(DelayViewHolder holder, CardDelayRecord record) {
        // Every field is set on each bind, with empty text for unset values, so recycled rows
        // never keep old text. Expired days and timestamps of 0 or less count as unset. For
        // example, 5 expired days shows the number between the prefix and suffix. Dates go through
        // DateUtils.formatDate.
        if (record == null) {
            return;
        }
        //延期类型
        if (record.getPostponeType() == 1) {
            // Type code 1 is free postponement and 2 is paid. Any other code blanks the label.
            holder.typeText.setText("免费延期");
        } else if (record.getPostponeType() == 2) {
            holder.typeText.setText("付费延期");
        } else {
            holder.typeText.setText("");
        }
        //过期天数
        holder.daysText.setText(
                record.getExpiredDays() > 0 ? "过期 " + record.getExpiredDays() + " 天" : "");
        //申请时间
        holder.createdText.setText(
                record.getCreatedAt() > 0 ? DateUtils.formatDate(record.getCreatedAt()) : "");
        //延期到期
        holder.endDateText.setText(
                record.getNewEndDate() > 0 ? "延至  " + DateUtils.formatDate(record.getNewEndDate()) : "");
        //点击事件
        holder.itemView.setOnClickListener(view -> onRecordClick(record, view));
    }

    /**
     * 延期记录项点击响应监听
     */
    private void onRecordClick(CardDelayRecord record, View view) {
        // Reports the tap to the VdsAgent hook before the optional listener receives the record
        // bound to this row.
        VdsAgent.lambdaOnClick(view);
        if (delayListener != null) {
            delayListener.onDelayClick(record);
        }
    }

    /**
     * 设置延期记录项点击监听
     */
    public void setDelayListener(OnDelayClickListener delayListener) {
        this.delayListener = delayListener;
    }

    /**
     * 设置底部提示文字显示状态（true:显示; false:隐藏;）
     */
    public void setFooterVisible(boolean footerVisible) {
        this.footerVisible = footerVisible;
        // The flag is stored for later footer binds. If a footer already exists, it is applied at
        // once without notifying the adapter.
        if (emptyText != null) {
            if (footerVisible) {
                emptyText.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(emptyText, View.VISIBLE);
            } else {
                emptyText.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(emptyText, View.GONE);
            }
        }
    }

    /**
     * 延期记录项点击监听对象
     */
    public interface OnDelayClickListener {
        void onDelayClick(CardDelayRecord record);
    }
}
