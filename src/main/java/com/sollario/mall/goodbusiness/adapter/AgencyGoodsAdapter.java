/*
 * Binds a list of goods items into RecyclerView rows, followed by one extra footer row at the end.
 * setItems creates and replaces the backing list, and appendItems adds further items to it; both
 * redraw the whole list. The footer's visibility follows setFooterHidden. A tap on an item row is
 * forwarded to the optional OnItemClickListener.
 */
package com.sollario.mall.goodbusiness.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.sollario.mall.base.utils.PriceFormatter;
import com.sollario.mall.goodbusiness.model.entity.AgencyGoodsItem;

import java.util.ArrayList;
import java.util.List;

import app.image.ImageHelper;

public class AgencyGoodsAdapter extends RecyclerView.Adapter<AgencyGoodsAdapter.ViewHolder> {
    private Activity activity;
    private boolean footerHidden;
    private List<AgencyGoodsItem> items;
    public OnItemClickListener itemClickListener;

    /**
     * One holder class serves both view types. Footer holders set only footer, and item holders
     * set only the image and text views.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout footer;
        private ImageView image;
        TextView price;
        TextView subtitle;
        TextView title;

        public ViewHolder(View itemView, int viewType) {
            super(itemView);
            // In the footer, the no-more layout is always hidden and the loading text is replaced
            // with a fixed message. Only footer_layout is toggled afterwards.
            if (1 == viewType) {
                View noMoreLayout = itemView.findViewById(com.sollario.mall.R.id.no_more_layout);
                noMoreLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(noMoreLayout, View.GONE);
                this.footer = (LinearLayout) itemView.findViewById(com.sollario.mall.R.id.footer_layout);
                ((TextView) itemView.findViewById(com.sollario.mall.R.id.loading_text)).setText("没有更多套餐了");
                return;
            }
            this.image = (ImageView) itemView.findViewById(com.sollario.mall.R.id.goods_image);
            this.title = (TextView) itemView.findViewById(com.sollario.mall.R.id.cinema_name);
            this.subtitle = (TextView) itemView.findViewById(com.sollario.mall.R.id.cinema_adds);
            this.price = (TextView) itemView.findViewById(com.sollario.mall.R.id.min_price);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(AgencyGoodsItem agencyGoodsItem);
    }

    public AgencyGoodsAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * items is created only in setItems, so setItems must be called before the first appendItems.
     */
    public void appendItems(List<AgencyGoodsItem> list) {
        this.items.addAll(list);
        notifyDataSetChanged();
    }

    public List<AgencyGoodsItem> getItems() {
        return this.items;
    }

    public void onBindViewHolder(ViewHolder holder, int position) {
        if (holder != null) {
            if (1 == getItemViewType(position)) {
                if (this.footerHidden) {
                    holder.footer.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(holder.footer, View.GONE);
                } else {
                    holder.footer.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(holder.footer, View.VISIBLE);
                }
            } else {
                // The position maps straight into items because the footer is the only extra row
                // and it is always last.
                final AgencyGoodsItem item = this.items.get(position);
                ImageHelper.getImageLoader().displaySquare(holder.image, item.getSku().getImgUrl(), com.sollario.mall.R.drawable.default_skin_goods1);
                holder.title.setLines(1);
                holder.subtitle.setLines(1);
                holder.title.setText(item.getMasterName());
                holder.subtitle.setText(item.getSlaveName());
                holder.price.setText(PriceFormatter.getInstance().getPrice(item.getSku().getPrice(), 10, 15));
                // The listener captures the item bound to this position and is replaced on every
                // bind. Nothing happens when no itemClickListener is set.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if (AgencyGoodsAdapter.this.itemClickListener != null) {
                            AgencyGoodsAdapter.this.itemClickListener.onItemClick(item);
                        }
                    }
                });
            }
        }
    }

    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (1 == viewType) {
            view = LayoutInflater.from(this.activity).inflate(com.sollario.mall.R.layout.include_loading_footer_view, parent, false);
        } else {
            view = LayoutInflater.from(this.activity).inflate(com.sollario.mall.R.layout.agency_goods_list_item, parent, false);
        }
        return new ViewHolder(view, viewType);
    }

    public void setItems(List<AgencyGoodsItem> list) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        this.items.clear();
        appendItems(list);
    }

    /**
     * Changing the flag redraws all rows, so the footer is rebound with the new visibility.
     */
    public void setFooterHidden(boolean isHidden) {
        this.footerHidden = isHidden;
        notifyDataSetChanged();
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Before setItems runs, the count is 0 and no footer is shown. After that, the footer adds one
     * row even when the list is empty.
     */
    public int getItemCount() {
        if (this.items == null) {
            return 0;
        }
        return this.items.size() + 1;
    }

    /**
     * Only the last position is the footer. For example, 3 items give a count of 4; position 3
     * gives last = 4, which equals the count, so it returns 1, while positions 0 to 2 return 0.
     */
    public int getItemViewType(int position) {
        int last = position + 1;
        if (getItemCount() != last) {
            return 0;
        }
        return 1;
    }
}
