/*
 * Lists a card's consumption records, followed by one footer row of view type 4 that can show a
 * "no more data" message. Each record row is filled by bindItem, which picks the value text from
 * the business type, the unit and the card type, and a tap on a row goes to OnItemClickListener.
 * The footer holder stores its message view in the adapter's noMoreView, so setShowNoMore can
 * change it at once, while the showNoMore flag covers footers bound later.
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
import com.sollario.mall.base.utils.PriceFormatter;
import com.sollario.mall.deductible.card.model.enity.response.CardConsumeItem;
import com.sollario.mall.deductible.card.model.enity.response.OrderInfoBean;

import java.util.List;

import app.util.StringUtils;

public class ConsumeListAdapter extends RecyclerView.Adapter<ConsumeListAdapter.ConsumeViewHolder> {
    private List<CardConsumeItem> items;
    private Context context;
    /**
     * Read when the footer is bound, so a footer created after setShowNoMore still matches the
     * flag.
     */
    private boolean showNoMore = false;
    /**
     * Null until the footer holder is created; each new footer holder replaces it.
     */
    private TextView noMoreView;
    private OnItemClickListener listener;

    public ConsumeListAdapter(Activity activity) {
        this.context = activity;
    }

    /**
     * Types 1 and 6 get no sign and all other types get "+". Example: 2 tickets show "+2 张票" under
     * type 5 and "2 张票" under type 6.
     */
    private String getSignPrefix(CardConsumeItem item) {
        if (1 == item.getBusinessType()
                || 6 == item.getBusinessType()) {
            return "";
        }
        return "+";
    }

    private void onItemClicked(final CardConsumeItem data, View view) {
        VdsAgent.lambdaOnClick(view);
        if (listener != null) {
            listener.onItemClickCardConsume(data);
        }
    }

    private void bindItem(ConsumeViewHolder holder, CardConsumeItem data) {
        if (data == null) {
            return;
        }
        // Blank business names fall back to the fixed label "商品".
        if (!StringUtils.isEmpty(data.getBusinessName())) {
            holder.titleText.setText(data.getBusinessName());
        } else {
            holder.titleText.setText("商品");
        }
        if (!StringUtils.isEmpty(data.getCreatedAt())) {
            try {
                // Keeps only the text before the first space, i.e. the day part of a stamp written
                // as "day time".
                holder.dateText.setText(data.getCreatedAt().split(" ")[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            holder.dateText.setText("");
        }
        // Cleared on every bind because holders are recycled; only the points branch of types 1
        // and 4 shows subText again.
        holder.subText.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(holder.subText, View.GONE);
        // Only business types 1, 4, 5 and 6 set valueText; any other type leaves it empty.
        holder.valueText.setText("");
        switch (data.getBusinessType()) {
            case 5:
            case 6:
                // Unit 1 means a counted amount; only card types 1 and 3 have a label here, and
                // other types leave valueText empty.
                if (data.getUnit() == 1) {
                    if (data.getCardType() == 1) {
                        holder.valueText.setText(getSignPrefix(data) + data.getCardCount() + " 张票");
                    } else if (data.getCardType() == 3) {
                        holder.valueText.setText(getSignPrefix(data) + data.getCardCount() + " 份礼包");
                    }
                } else {
                    // Other units show the absolute category amount in points, through
                    // formatIncomeAmount for type 5 and formatExpenseAmount for type 6.
                    if (data.getBusinessType() == 5) {
                        holder.valueText.setText(PriceFormatter.getInstance().formatIncomeAmount(Math.abs(data.getCardCategoryAmount()), 11, 16) + "点");
                    } else {
                        holder.valueText.setText(PriceFormatter.getInstance().formatExpenseAmount(Math.abs(data.getCardCategoryAmount()), 11, 16) + "点");
                    }
                }
                break;
            case 1:
            case 4:
                if (data.getUnit() == 1) {
                    if (data.getCardType() == 1) {
                        holder.valueText.setText(getSignPrefix(data) + data.getCardCount() + " 张票");
                    } else if (data.getCardType() == 3) {
                        holder.valueText.setText(getSignPrefix(data) + data.getCardCount() + " 份礼包");
                    }
                } else {
                    // The sign comes from the bill type: "-" for 1 and "+" otherwise. Discount
                    // type 1 shows the category amount in points. Otherwise, a cash value of 1
                    // shows the card amount in 积分 and adds the category amount in subText when it
                    // is not 0; anything else shows the bill amount in points.
                    OrderInfoBean orderInfo = data.getOrderInfo();
                    if (data.getOrderInfo().getDiscountType() == 1) {
                        holder.valueText.setText((data.getBillType() == 1 ? "-" : "+") + PriceFormatter.getInstance().formatAmount(orderInfo.getCardCategoryAmount()) + "点");
                    } else if (orderInfo.getHasCashValue() == 1) {
                        if (orderInfo.getCardCategoryAmount() != 0) {
                            holder.valueText.setText((data.getBillType() == 1 ? "-" : "+") + PriceFormatter.getInstance().formatAmount(orderInfo.getCardAmount()) + " 积分");
                            holder.subText.setText("( " + PriceFormatter.getInstance().formatAmount(orderInfo.getCardCategoryAmount()) + "点 )");
                            holder.subText.setVisibility(View.VISIBLE);
                            VdsAgent.onSetViewVisibility(holder.subText, View.VISIBLE);
                        } else {
                            holder.valueText.setText((data.getBillType() == 1 ? "-" : "+") + PriceFormatter.getInstance().formatAmount(orderInfo.getCardAmount()) + " 积分");
                        }
                    } else {
                        holder.valueText.setText((data.getBillType() == 1 ? "-" : "+") + PriceFormatter.getInstance().formatAmount(orderInfo.getBillAmount()) + "点");
                    }
                }
                break;
        }
        // Set on each bind, so the click reports the record currently bound to this holder.
        holder.itemView.setOnClickListener((View v) -> onItemClicked(data, v));
    }

    public List<CardConsumeItem> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        // One extra row holds the footer: 3 records give 4 rows, with the footer at position 3. A
        // null list gives no rows, footer included.
        return items == null ? 0 : items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        int itemNumber = position + 1;
        // the last row is the list-end footer (view type 4)
        if (itemNumber == getItemCount()) {
            return 4;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(ConsumeViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        if (4 == getItemViewType(position)) {
            if (showNoMore) {
                noMoreView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(noMoreView, View.VISIBLE);
            } else {
                noMoreView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(noMoreView, View.GONE);
            }
        } else {
            // Record rows are the positions below items.size(), so this index is in range.
            CardConsumeItem data = items.get(position);
            if (data != null) {
                bindItem(holder, data);
            }
        }
    }

    @Override
    public ConsumeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        if (4 == viewType) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_view_header, parent, false);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_consume_record, parent, false);
        }
        return new ConsumeViewHolder(view, viewType);
    }

    /**
     * Keeps the given list itself rather than a copy, and refreshes every row.
     */
    public void setItems(List<CardConsumeItem> list) {
        this.items = list;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The flag is kept for later binds, and an existing footer is updated right away.
     */
    public void setShowNoMore(boolean showNoMore) {
        this.showNoMore = showNoMore;
        if (noMoreView == null) {
            return;
        }
        if (showNoMore) {
            noMoreView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(noMoreView, View.VISIBLE);
        } else {
            noMoreView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(noMoreView, View.GONE);
        }
    }

    public interface OnItemClickListener {
        void onItemClickCardConsume(CardConsumeItem item);
    }

    /**
     * The footer branch sets a white background and the fixed message, then returns early, leaving
     * the record text fields null; record rows leave footerLayout null.
     */
    class ConsumeViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        TextView valueText;
        TextView dateText;
        TextView subText;
        RelativeLayout footerLayout;

        ConsumeViewHolder(View itemView, int itemType) {
            super(itemView);
            if (4 == itemType) {
                footerLayout = itemView.findViewById(R.id.footer);
                footerLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(footerLayout, View.VISIBLE);
                footerLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
                noMoreView = itemView.findViewById(R.id.tvNoMoreData);
                noMoreView.setText("没有更多的数据了");
                return;
            }
            titleText = itemView.findViewById(R.id.titleText);
            valueText = itemView.findViewById(R.id.value1);
            subText = itemView.findViewById(R.id.value2);
            dateText = itemView.findViewById(R.id.time);
        }
    }
}
