/*
 * Shows after-sales service records in a RecyclerView, one row per ServiceItem plus a trailing
 * footer row. setItems supplies the list and triggers a full refresh. getItemCount and
 * getItemViewType put the footer at the last position, and onCreateViewHolder and onBindViewHolder
 * inflate and fill each row. Each row shows its goods either as a single-product block or as a
 * multi-product strip, depending on the SKU count, and a status label chosen from the service
 * status and service type. Taps on the action button or on either goods block pass the row's item
 * to the callback set through setItemClickListener, while footer text and visibility live in
 * adapter fields read by both the holders and setFooterVisible.
 */
package com.sollario.mall.orders.adapter;

import listener.ViewClickListener;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.openadsdk.R;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.utils.PriceFormatter;
import com.sollario.mall.base.widget.MultiGoodsShowView;
import com.sollario.mall.orders.model.entity.ServiceItem;
import com.sollario.mall.orders.model.entity.ServiceSku;

import java.util.List;

import app.image.ImageHelper;
import app.util.StringUtils;

import app.callback2.ItemCallback;

public class AfterSalesListAdapter extends RecyclerView.Adapter<AfterSalesListAdapter.ViewHolder> {

    /**
     * One holder class serves both row kinds, and which fields get filled depends on viewType.
     * Footer holders leave the row views null, and item holders leave footerText null, so code
     * must check the view type before touching either group.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView statusText;
        TextView detailText;
        TextView footerText;

        TextView actionButton;

        TextView tagText;

        /**
         * Replaced on every bind, so the click listeners, which are created only once per holder,
         * forward the row currently shown rather than the one the holder was first built for.
         */
        ServiceItem item;

        public void setItem(ServiceItem item) {
            this.item = item;
        }

        public ViewHolder(View itemView, int viewType) {
            super(itemView);

            // The holder's own footerText field shadows the adapter's, hence the qualified outer
            // reference below. The text is copied only when the holder is created, so a later
            // setFooterText call does not reach a footer that already exists.
            if (MALL_LIST_FOOTER_VIEW == viewType) {
                footerText = itemView.findViewById(R.id.footerText);
                if (!StringUtils.isEmpty(AfterSalesListAdapter.this.footerText)) {
                    footerText.setText(AfterSalesListAdapter.this.footerText);
                }
            } else {
                statusText = itemView.findViewById(R.id.statusText);
                actionButton = itemView.findViewById(R.id.action);


                detailText = itemView.findViewById(2131232731);
                tagText = itemView.findViewById(2131233128);
                // All three click targets forward the same item. The callback field is read at
                // click time, not here, so a callback set after rows exist still receives taps.
                actionButton.setOnClickListener(new ViewClickListener() {
                    @Override
                    public void onViewClick(View v) {
                        if (item != null && itemClickListener != null) {
                            itemClickListener.accept(item);
                        }
                    }
                });
                itemView.findViewById(R.id.singleGoodsView).setOnClickListener(new ViewClickListener() {
                    @Override
                    public void onViewClick(View v) {
                        if (item != null && itemClickListener != null) {
                            itemClickListener.accept(item);
                        }
                    }
                });
                itemView.findViewById(R.id.multiGoodsLayout).setOnClickListener(new ViewClickListener() {
                    @Override
                    public void onViewClick(View v) {
                        if (item != null && itemClickListener != null) {
                            itemClickListener.accept(item);
                        }
                    }
                });
            }
        }
    }

    /**
     * View type of the footer row; ordinary rows use 0.
     */
    final int MALL_LIST_FOOTER_VIEW = 102;

    private Context context;

    private List<ServiceItem> items;

    /**
     * Most recently created footer view, kept so setFooterVisible can change it at once instead of
     * waiting for a rebind.
     */
    private View footerView;
    /**
     * Applied both directly through footerView and on every footer bind, so the setting survives
     * view recycling.
     */
    private boolean footerVisible = false;
    private String footerText;


    public AfterSalesListAdapter(Context context) {
        this.context = context;
    }

    private ItemCallback<ServiceItem> itemClickListener;

    public void setSelectionListener(ItemCallback<ServiceItem> listener) {

    }

    /**
     * Picks the goods layout by SKU count: exactly one SKU fills the single-product block, two or
     * more go to the multi-product view, and a null item or a null or empty list hides both. Each
     * branch sets the visibility of both blocks because holders are reused, and a row must not
     * keep the layout of the item it showed before.
     */
    private void bindServiceGoods(ViewHolder holder,ServiceItem serviceItem){
        if(serviceItem==null){
            // In the null and empty cases the multiGoods view itself is hidden, not
            // multiGoodsLayout, and the multi branch makes it visible again when a recycled
            // holder is reused.
            View multiGoodsView = holder.itemView.findViewById(R.id.multiGoods);
            multiGoodsView.setVisibility(View.GONE);
            View singleGoodsView = holder.itemView.findViewById(R.id.singleGoodsView);
            singleGoodsView.setVisibility(View.GONE);
        }else{
            List<ServiceSku> skulist = serviceItem.getServiceSkuList();
            if (skulist != null && skulist.size() > 0) {
                Logger.i("AfterSalesListAdapter", "addGoodsList  : " + skulist.size());
                if (skulist.size() == 1) {
                    View singleGoodsView = holder.itemView.findViewById(R.id.singleGoodsView);
                    singleGoodsView.setVisibility(View.VISIBLE);
                    View multiGoodsLayout = holder.itemView.findViewById(R.id.multiGoodsLayout);
                    multiGoodsLayout.setVisibility(View.GONE);

                    ServiceSku itemInfo = skulist.get(0);
                    ImageView goodsImage = holder.itemView.findViewById(R.id.goodsImage);
                    TextView productNameText = holder.itemView.findViewById(R.id.productNameText);
                    TextView specText = holder.itemView.findViewById(R.id.specText);
                    TextView priceText = holder.itemView.findViewById(R.id.priceText);
                    // Price is hidden for business type 4 or order model 2 and shown otherwise.
                    // Both states are set explicitly so a recycled row does not keep the previous
                    // choice.
                    if (serviceItem.getBusinessType() == 4 || serviceItem.getOrderModel() == 2) {
                        priceText.setVisibility(View.GONE);
                    } else {
                        priceText.setVisibility(View.VISIBLE);
                    }
                    TextView countText = holder.itemView.findViewById(R.id.countText);
                    View line = holder.itemView.findViewById(R.id.line);
                    // The divider inside the single-product block is always hidden in this list.
                    line.setVisibility(View.GONE);
                    // Without an image URL the default drawable is set directly. Otherwise the
                    // loader shows the image scaled to fill the view, with the same drawable as a
                    // placeholder.
                    if(StringUtils.isEmpty(itemInfo.getSkuImage())) {
                        goodsImage.setImageResource(R.drawable.home_default);
                    } else {
                        ImageHelper.getImageLoader().displayScaled(goodsImage, itemInfo.getSkuImage(), R.drawable.home_default, ImageView.ScaleType.FIT_XY);
                    }

                    productNameText.setText(itemInfo.getProductName());
                    specText.setText(itemInfo.getSkuName());
                    priceText.setText(PriceFormatter.getInstance().formatPrice(itemInfo.getPrice(), 10, 15));

                    // Appending an empty string turns the count into text, because setText with a
                    // bare int would treat it as a string resource id.
                    countText.setText(itemInfo.getSkuNum()+"");

                } else {
                    View singleGoodsView = holder.itemView.findViewById(R.id.singleGoodsView);
                    singleGoodsView.setVisibility(View.GONE);
                    View multiGoodsLayout = holder.itemView.findViewById(R.id.multiGoodsLayout);
                    multiGoodsLayout.setVisibility(View.VISIBLE);
                    MultiGoodsShowView multiGoodsView = holder.itemView.findViewById(R.id.multiGoods);
                    multiGoodsView.setVisibility(View.VISIBLE);

                    multiGoodsView.setServiceSkuData(skulist, 2131099913,false);
                }

            } else {
                View multiGoodsView = holder.itemView.findViewById(R.id.multiGoods);
                multiGoodsView.setVisibility(View.GONE);
                View singleGoodsView = holder.itemView.findViewById(R.id.singleGoodsView);
                singleGoodsView.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The footer check must come first: the footer position is one past the end of items, so
        // items.get(position) would throw there.
        int viewType = getItemViewType(position);

        if (MALL_LIST_FOOTER_VIEW == viewType) {
            if (footerVisible) {
                holder.footerText.setVisibility(View.VISIBLE);
            } else {
                holder.footerText.setVisibility(View.GONE);
            }
        } else {
            ServiceItem orderItem = items.get(position);
            if (holder != null && orderItem != null) {
                holder.setItem(orderItem);
                //添加商品
                bindServiceGoods(holder,orderItem);
                int serviceStatus = orderItem.getServiceStatus();
                int serviceType = orderItem.getServiceType();
                // Clearing the text and making the label visible before the switch means a
                // recycled row never keeps the previous item's status or hidden state.
                holder.statusText.setText("");
                holder.statusText.setVisibility(View.VISIBLE);
                // Some statuses also depend on serviceType. For example, status 7 with service
                // type 6 shows the awaiting-reissue label (等待补发). Status 5 with type 1 matches
                // neither inner branch and hides the label, and any status outside 0–9 is hidden
                // too.
                switch (serviceStatus) {
                    case 0:
                    case 8:
                        holder.statusText.setText("等待审核");
                        break;
                    case 1:
                        holder.statusText.setText("等待寄回");
                        break;
                    case 2:
                    case 7:
                        if(serviceType == 2){
                            holder.statusText.setText("等待换货");
                        } else if(serviceType == 6){
                            holder.statusText.setText("等待补发");
                        }else if(serviceType == 1){
                            holder.statusText.setText("等待退款");
                        }else{
                            holder.statusText.setVisibility(View.GONE);
                        }
                        break;
                    case 3:
                        holder.statusText.setText("等待退款");
                        break;
                    case 4:
                        holder.statusText.setText("售后关闭");
                        break;
                    case 5:
                        if(serviceType == 2){
                            holder.statusText.setText("已换货");
                        } else if(serviceType == 6){
                            holder.statusText.setText("已补发");
                        }else{
                            holder.statusText.setVisibility(View.GONE);
                        }
                        break;
                    case 6:
                        holder.statusText.setText("已退款");
                        break;
                    case 9:
                        holder.statusText.setText("已取消");
                        break;
                    default:
                        holder.statusText.setVisibility(View.GONE);
                        break;
                }
            }
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView;
        if (MALL_LIST_FOOTER_VIEW == viewType) {
            itemView = LayoutInflater.from(context).inflate(R.layout.layout_footer_page, parent, false);
            itemView.setVisibility(View.VISIBLE);

            // Remembered so setFooterVisible can reach this footer directly.
            footerView = itemView;
        } else {
            itemView = LayoutInflater.from(context).inflate(R.layout.item_after_sales, parent, false);
        }
        ViewHolder mViewHolder = new ViewHolder(itemView, viewType);

        return mViewHolder;
    }

    public void setItems(List<ServiceItem> items) {
        // The adapter keeps the caller's list object itself, and notifyDataSetChanged rebinds
        // every row, including the footer.
        this.items = items;

        notifyDataSetChanged();
    }

    public void setFooterVisible(boolean visible) {
        footerVisible = visible;

        // If no footer row has been created yet, only the flag is stored, and onBindViewHolder
        // applies it once the footer appears.
        if (footerView != null) {
            View footerText = footerView.findViewById(R.id.footerText);
            if (footerText == null) {
                return;
            }

            if (footerVisible) {
                footerText.setVisibility(View.VISIBLE);
            } else {
                footerText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // one extra row for the footer, none at all while no list is set
        return items == null ? 0 : items.size() + 1;
    }

    /**
     * Only stored here. It reaches the screen the next time a footer holder is created.
     */
    public void setFooterText(String footerText) {
        this.footerText = footerText;
    }

    public void setItemClickListener(ItemCallback<ServiceItem> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * The last position is the footer. With three items getItemCount is 4, so position 3 gives 3 +
     * 1 == 4 and returns the footer type, while positions 0–2 return 0.
     */
    @Override
    public int getItemViewType(int position) {
        int afterPosition = position + 1;
        int listSize = getItemCount();
        if (afterPosition == listSize) {
            return MALL_LIST_FOOTER_VIEW;
        } else {
            return 0;
        }
    }
}
