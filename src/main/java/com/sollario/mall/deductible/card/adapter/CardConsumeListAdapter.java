/*
 * Shows a card's consume records in a RecyclerView, with one extra footer row after the data. The
 * list and the card type come in through setters. bindViewHolder fills each record row with the
 * product name, either a count with a unit label or a formatted price, and the pay date. When the
 * footer is bound, its view is cached, so setNoMore can toggle the footer's no-more layout
 * directly as well as by rebinding. A row click hands the bound record to an optional listener.
 */
package com.sollario.mall.deductible.card.adapter;

import android.content.Context;
import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import app.util.StringUtils;
import com.sollario.mall.R;
import com.sollario.mall.base.utils.DateUtils;
import com.sollario.mall.base.utils.PriceFormatter;
import com.sollario.mall.deductible.card.model.enity.response.CardConsumeList;

import java.util.List;

public class CardConsumeListAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Only compared with 4, which picks the unit label shown after a positive consume count.
     */
    private int cardType;
    /**
     * Set when the footer row is bound and null until then; while it is null, setNoMore only
     * rebinds.
     */
    private View footerView;
    private boolean noMore = false;
    private List<CardConsumeList> consumeList;

    public CardConsumeListAdapter(Context context) {
        this.context = context;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    /**
     * Stores the caller's list reference and redraws every row; passing null empties the list,
     * footer included.
     */
    public void setConsumeList(List<CardConsumeList> mConsumeList) {
        this.consumeList = mConsumeList;
        notifyDataSetChanged();
    }

    /**
     * Updates the cached footer at once, then rebinds; if that footer has no layout_no_more, it
     * returns before notifyDataSetChanged.
     */
    public void setNoMore(boolean noData) {
        noMore = noData;
        if (footerView != null) {
            View nMoreView = footerView.findViewById(R.id.layout_no_more);
            if (nMoreView == null) {
                return;
            }
            if (noMore) {
                nMoreView.setVisibility(View.VISIBLE);
            } else {
                nMoreView.setVisibility(View.GONE);
            }
        }
        notifyDataSetChanged();
    }

    // 102 is the footer type, 0 a normal item
    @Override
    public int getItemViewType(int position) {
        // The last position is the footer: with 3 records getItemCount is 4, so position 3 gives
        // 102 and positions 0 to 2 give 0.
        return (position + 1) == getItemCount() ? 102 : 0;
    }

    private CardConsumeItemClickListener itemClickListener;

    /**
     * The listener is read when a row is clicked, so setting it after rows exist still takes
     * effect.
     */
    public void setItemClickListener(CardConsumeItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createConsumeViewHolder(parent, viewType);
    }

    public CardConsumeViewHolder createConsumeViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (102 == viewType) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_load_more, parent, false);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_card_consume_list, parent, false);
        }
        return new CardConsumeViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((CardConsumeViewHolder) holder, position);
    }

    public void bindViewHolder(CardConsumeViewHolder holder, int position) {
        if (null != holder) {
            if (102 == getItemViewType(position)) {
                // Caches the footer so setNoMore can change it without waiting for a rebind.
                footerView = holder.itemView;
                if (noMore) {
                    holder.noMoreLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.noMoreLayout.setVisibility(View.GONE);
                }
            } else {
                // The footer is the only position past the data, so here position is below
                // consumeList.size().
                CardConsumeList itemData = consumeList.get(position);
                if (null != itemData) {
                    // Stores the record on the holder so the click listener made in the
                    // constructor reports the record of the latest bind.
                    holder.setConsumeItem(itemData);

                    if (!StringUtils.isEmpty(itemData.getProductName())) {
                        if ("3".equals(itemData.getProductType()) || "4".equals(itemData.getProductType()) || "5".equals(itemData.getProductType())) {
                            holder.productNameView.setText(itemData.getProductName());
                        } else {
                            holder.productNameView.setText(itemData.getProductName());
                        }
                    } else {
                        holder.productNameView.setText("");

                    }

                    // A positive count shows the count with a unit label chosen by cardType;
                    // otherwise the price is shown, formatted with the sizes 11 and 16.
                    if (itemData.getCardConsumeCount() > 0) {
                        if (4 == cardType) {
                            holder.consumePriceView.setText(itemData.getCardConsumeCount() + "份礼包");
                        } else {
                            holder.consumePriceView.setText(itemData.getCardConsumeCount() + "张票");
                        }
                    } else {
                        holder.consumePriceView.setText(PriceFormatter.getInstance().formatAmountWithSizes(itemData.getCardConsumePrice(), 11, 16));
                    }
                    if (itemData.getPayTime() > 0) {
                        // Pay time is in seconds, and multiplying by the long 1000L gives
                        // milliseconds in long arithmetic, e.g. 1700 becomes 1700000; zero or
                        // negative times leave the date blank.
                        holder.payTimeView.setText(DateUtils.formatTime(itemData.getPayTime() * 1000L, "yyyy-MM-dd"));
                    } else {
                        holder.payTimeView.setText("");
                    }
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows nothing, not even the footer; otherwise one row is added for the
        // footer, so an empty list still shows it.
        return null == consumeList ? 0 : consumeList.size() + 1;
    }

    /**
     * Holds the views of either row kind; only the fields for its own kind are set, and the others
     * stay null.
     */
    public class CardConsumeViewHolder extends RecyclerView.ViewHolder {

        TextView productNameView;
        TextView consumePriceView;    //使用金额
        TextView payTimeView;         //使用时间
        LinearLayout noMoreLayout;

        private CardConsumeList consumeItem;
        TextView tipView;

        public CardConsumeViewHolder(View itemView, int viewType) {
            super(itemView);

            // The footer hides its load-more part, sets the tip text and starts with the no-more
            // layout invisible, until bindViewHolder makes it visible or gone.
            if (102 == viewType) {
                itemView.setBackgroundColor(Color.TRANSPARENT);
                itemView.findViewById(R.id.layout_load_more).setVisibility(View.GONE);
                noMoreLayout = (LinearLayout) itemView.findViewById(R.id.layout_no_more);

                tipView = (TextView) itemView.findViewById(R.id.tv_tip);
                tipView.setText("已经到底了");
                noMoreLayout.setVisibility(View.INVISIBLE);

            } else {
                productNameView = (TextView) itemView.findViewById(R.id.tv_product_name);
                consumePriceView = (TextView) itemView.findViewById(R.id.tv_consume_price);
                payTimeView = (TextView) itemView.findViewById(R.id.tv_pay_time);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // consumeItem is whatever setConsumeItem last stored, or null if the row
                        // was never bound.
                        if (itemClickListener != null) {
                            itemClickListener.OnCardConsumeItemClick(consumeItem);
                        }
                    }
                });
            }
        }

        public void setConsumeItem(CardConsumeList consumeItem) {
            this.consumeItem = consumeItem;
        }
    }

    public interface CardConsumeItemClickListener {
        void OnCardConsumeItemClick(CardConsumeList consumeItem);
    }
}
