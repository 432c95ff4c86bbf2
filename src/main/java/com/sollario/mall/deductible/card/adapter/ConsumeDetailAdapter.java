/*
 * Lists a card's consumption and refund records in a RecyclerView, followed by one footer row that
 * can show an end-of-list message. getItemCount reserves one slot after the records,
 * getItemViewType marks that last slot as type 102, and inflateViewHolder and ConsumeViewHolder
 * pick the footer or record layout from that type. bindConsumeItem fills record rows and remembers
 * the footer view, so setHasNoMore can switch its message directly. The constructor needs a
 * CardConsumeDetailActivity, whose isSingleCatagoryOrMallCommon decides which amount field a
 * record shows, and record clicks go to the registered OnCardConsumeClickListener.
 */
package com.sollario.mall.deductible.card.adapter;

import android.app.Activity;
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
import com.sollario.mall.deductible.card.activity.CardConsumeDetailActivity;
import com.sollario.mall.deductible.card.model.enity.response.CardConsumeList;

import java.util.List;

public class ConsumeDetailAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<CardConsumeList> consumeList;
    private CardConsumeDetailActivity activity;
    /**
     * When this equals 4, counts are labelled as gift packs; any other value, including the
     * default 0, labels them as tickets.
     */
    private int displayType;
    private OnCardConsumeClickListener cardConsumeClickListener;
    /**
     * Footer row seen at the last bind; null until the footer has been bound once.
     */
    private View footerView;
    private boolean hasNoMore = false;

    public ConsumeDetailAdapter(Activity activity) {
        this.context = activity;
        // Any Activity that is not a CardConsumeDetailActivity makes this cast throw
        // ClassCastException.
        this.activity = (CardConsumeDetailActivity) activity;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public void setConsumeList(List<CardConsumeList> consumeList) {
        // The list is stored as given; null makes the adapter report no rows at all, not even the
        // footer.
        this.consumeList = consumeList;
        notifyDataSetChanged();
    }

    public void setHasNoMore(boolean hasNoMore) {
        this.hasNoMore = hasNoMore;
        // Switches the footer already on screen at once; the following notifyDataSetChanged
        // rebinds it with the same flag.
        if (footerView != null) {
            View layoutNoMore = footerView.findViewById(R.id.layout_no_more);
            // Returning here also skips notifyDataSetChanged when the footer has no such layout.
            if (layoutNoMore == null) return;
            if (this.hasNoMore) {
                layoutNoMore.setVisibility(View.VISIBLE);
            } else {
                layoutNoMore.setVisibility(View.GONE);
            }
        }
        notifyDataSetChanged();
    }

    public void setOnCardConsumeClickListener(OnCardConsumeClickListener listener) {
        this.cardConsumeClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public ConsumeViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View loadMoreView = null;
        // 102 is the footer type from getItemViewType; every other type gets the record layout.
        if (102 == viewType) {
            loadMoreView = LayoutInflater.from(context).inflate(R.layout.layout_load_more, parent, false);
        } else {
            loadMoreView = LayoutInflater.from(context).inflate(R.layout.item_card_consume_list, parent, false);
        }
        return new ConsumeViewHolder(loadMoreView, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindConsumeItem((ConsumeViewHolder) holder, position);
    }


    public void bindConsumeItem(ConsumeViewHolder holder, int position) {
        if (holder == null) return;
        if (102 == getItemViewType(position)) {
            // Kept so setHasNoMore can reach the footer without waiting for a rebind.
            footerView = holder.itemView;
            if (hasNoMore) {
                holder.noMoreLayout.setVisibility(View.VISIBLE);
            } else {
                holder.noMoreLayout.setVisibility(View.GONE);
            }
        } else {
            // The footer is always last, so positions 0 to size-1 index the records directly.
            CardConsumeList item = consumeList.get(position);
            if (item == null) return;
            // Stores the record on the holder so the row's click listener reports the record bound
            // now, not the one at creation.
            holder.setConsumeItem(item);
            String productName = item.getProductName();
            // recordType 0 is a consumption; any other value is shown as a refund labelled "券退款".
            if (item.getRecordType() == 0) {
                if (!StringUtils.isEmpty(productName)) {
                    if("3".equals(item.getProductType())
                            || "4".equals(item.getProductType())
                            || "5".equals(item.getProductType()) ) {
                        holder.productNameView.setText(item.getProductName());
                    }else {
                        holder.productNameView.setText(item.getProductName());
                    }
                } else {
                    // Clearing the text keeps a recycled row from showing a previous record's
                    // name.
                    holder.productNameView.setText("");
                }
            } else {
                holder.productNameView.setText("券退款");
            }
            // A positive count takes precedence over any amount: a count of 3 shows "3份礼包" when
            // displayType is 4, otherwise "3张票".
            if (item.getCardConsumeCount() > 0) {
                if (4 == displayType) {
                    holder.priceView.setText(item.getCardConsumeCount() + "份礼包");
                } else {
                    holder.priceView.setText(item.getCardConsumeCount() + "张票");
                }
            } else {
                // Without a count, consumptions go through format and refunds through
                // formatRefund, and the activity's check chooses orderDeduce or cardConsumePrice
                // as the amount.
                if (item.getRecordType() == 0) {
                    if (activity.isSingleCatagoryOrMallCommon()) {
                        // 单品券以及通兑券
                        holder.priceView.setText(PriceFormatter.getInstance().format(item.getOrderDeduce(),
                                11, 16));
                    } else {
                        holder.priceView.setText(PriceFormatter.getInstance().format(item.getCardConsumePrice(),
                                11, 16));
                    }
                } else {
                    if (activity.isSingleCatagoryOrMallCommon()) {
                        // 单品券以及通兑券
                        holder.priceView.setText(PriceFormatter.getInstance().formatRefund(item.getOrderDeduce(),
                                11, 16));
                    } else {
                        holder.priceView.setText(PriceFormatter.getInstance().formatRefund(item.getCardConsumePrice(),
                                11, 16));
                    }
                }
            }
            if (item.getPayTime() > 0) {
                // payTime is multiplied by 1000, treating it as seconds and passing milliseconds
                // to the date formatter.
                String dataStr = DateUtils.formatDate(item.getPayTime() * 1000, "yyyy-MM-dd");
                holder.payTimeView.setText(dataStr);
            } else {
                holder.payTimeView.setText("");
            }
        }
    }

    @Override
    public int getItemCount() {
        // The extra one is the footer: a null list gives 0 rows, an empty list gives just the
        // footer.
        return null == consumeList ? 0 : consumeList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With 5 records the count is 6, so position 5 (the last) is the footer type 102 and
        // positions 0 to 4 are type 0.
        return position + 1 == getItemCount() ? 102 : 0;
    }

    class ConsumeViewHolder extends RecyclerView.ViewHolder {

        TextView productNameView;
        TextView priceView;
        TextView payTimeView;
        LinearLayout noMoreLayout;
        TextView tipView;
        private CardConsumeList consumeItem;

        ConsumeViewHolder(final View itemView, int viewType) {
            super(itemView);
            if (102 == viewType) {
                itemView.setBackgroundColor(Color.TRANSPARENT);
                View layoutLoadMore = itemView.findViewById(R.id.layout_load_more);
                // The load-more progress part of the shared layout is always hidden; this footer
                // only ever shows the end message.
                layoutLoadMore.setVisibility(View.GONE);

                noMoreLayout = (LinearLayout) itemView.findViewById(R.id.layout_no_more);
                tipView = (TextView) itemView.findViewById(R.id.tv_tip);
                tipView.setText("我是有底线的");
                // Starts invisible but keeps its space until bindConsumeItem sets it visible or
                // gone.
                noMoreLayout.setVisibility(View.INVISIBLE);
            } else {
                productNameView = (TextView) itemView.findViewById(R.id.tv_product_name);
                priceView = (TextView) itemView.findViewById(R.id.tv_cardConsumeAndRefundPrice);
                payTimeView = (TextView)itemView.findViewById(R.id.tv_pay_time);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        // Reports the click to the analytics agent before handing it to the
                        // listener.
                        VdsAgent.onClick(this, v);
                        if (cardConsumeClickListener != null) {
                            cardConsumeClickListener.onItemClickCardConsume(consumeItem);
                        }
                    }
                });
            }
        }

        void setConsumeItem(CardConsumeList item) {
            consumeItem = item;
        }
    }

    /**
     * 定义点击接口
     */
    public interface OnCardConsumeClickListener {
        void onItemClickCardConsume(CardConsumeList item);
    }
}
