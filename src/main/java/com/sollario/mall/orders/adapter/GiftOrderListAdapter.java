/*
 * A RecyclerView adapter that shows gift orders as rows with one footer row after them. The
 * constructor's listType picks how every order row is bound: 1 uses bindGiftActions, which shows
 * price and totals and chooses buttons by gift status; any other value uses bindOrderActions,
 * which chooses buttons by order status. Button clicks open pages through the shared navigator and
 * provider singletons, or report to the OrderActionListener set by the host. Binding resets the
 * shared button views each time, so rows that are recycled between positions show only the buttons
 * of the current item.
 */
package com.sollario.mall.orders.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sollario.mall.R;
import com.sollario.mall.base.utils.ListUtils;
import com.sollario.mall.base.utils.PriceFormatter;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.orders.model.entity.GiftItem;
import com.sollario.mall.orders.model.entity.SkuInfoBean;

import app.colleague.share.DialogUtils;
import app.goods.navigation.GoodsNavigator;
import app.image.ImageHelper;
import app.order.OrderProvider;
import app.util.StringUtils;

import listener.ViewClickListener;

import java.util.List;

public class GiftOrderListAdapter extends RecyclerView.Adapter<GiftOrderListAdapter.ViewHolder> {
    /**
     * Fixed at construction; 1 selects the gift layout, any other value the order layout, for
     * every row.
     */
    private int listType;
    private Activity activity;
    private List<GiftItem> items;
    /**
     * Read only when the footer row is bound; change it through setFooterVisible so the footer is
     * rebound.
     */
    private boolean footerVisible = false;
    /**
     * May stay null; every click handler checks it when the click happens, so a listener set after
     * binding still gets callbacks.
     */
    private OrderActionListener listener;

    public GiftOrderListAdapter(Activity activity, List<GiftItem> items, int listType) {
        this.activity = activity;
        this.items = items;
        this.listType = listType;
    }

    /**
     * Position and view type must agree with getItemViewType, because a footer holder has only
     * footer views and an item holder has only item views.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Footer row: only its visibility is updated here.
        if (getItemViewType(position) == 101) {
            if (footerVisible) {
                holder.footerLayout.setVisibility(View.VISIBLE);
            } else {
                holder.footerLayout.setVisibility(View.GONE);
            }
        } else {
            // Positions before the footer fall in 0 to size - 1, so items.get(position) stays in
            // range whenever the list is not empty.
            if (ListUtils.isNotEmpty(items)) {
                final GiftItem item = items.get(position);
                if (item == null) return;
                SkuInfoBean skuInfo = items.get(position).getSkuInfo();
                if (skuInfo == null) return;
                ImageHelper.getImageLoader().displayDefault(holder.productImage, skuInfo.getImgUrl());
                holder.titleText.setText(skuInfo.getMasterTitle());
                holder.subtitleText.setText(skuInfo.getSlaveTitle());
                holder.quantityText.setText("x" + skuInfo.getCount());
                // All four buttons are hidden first; each status branch below makes visible only
                // the buttons it needs, so a reused view does not keep buttons from an earlier
                // item.
                holder.firstActionButton.setVisibility(View.GONE);
                holder.secondActionButton.setVisibility(View.GONE);
                holder.thirdActionButton.setVisibility(View.GONE);
                holder.fourthActionButton.setVisibility(View.GONE);
                // The default row click opens order details; in the gift layout, cancelled orders
                // replace it with a different detail call, so this listener must be set before the
                // bind methods run.
                holder.itemView.setOnClickListener(new ViewClickListener() {
                    @Override
                    public void onViewClick(View v) {
                        if (StringUtils.isEmpty(item.getOrderId())) return;
                        OrderProvider.getInstance().openOrderDetailFromPath(activity, item.getOrderId(), item.getOrderStatus());
                    }
                });
                if (1 == listType) {
                    bindGiftActions(holder, item, skuInfo);
                } else {
                    bindOrderActions(holder, item, skuInfo);
                }
            }
        }
    }

    /**
     * Order view: price and goods block are hidden. Status codes 4, 8, 13 and 14 set the status
     * label and buttons. Any other code clears the status text.
     */
    private void bindOrderActions(ViewHolder holder, final GiftItem item, final SkuInfoBean skuInfo) {
        // INVISIBLE keeps the price area's space in the row, while GONE removes the goods block
        // from the layout.
        holder.priceText.setVisibility(View.INVISIBLE);
        holder.contentLayout.setVisibility(View.GONE);
        int orderStatus = item.getOrderStatus();
        switch (orderStatus) {
            case 4: //  等待收货
                holder.statusText.setText("等待收货");
                // The logistics button appears only when the item's flag is exactly 1; the
                // confirm-receipt button is shown in either case.
                if (item.getHasExpressBtn() == 1) {
                    holder.firstActionButton.setVisibility(View.VISIBLE);
                    holder.firstActionButton.setText("查看物流");
                    holder.firstActionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            OrderProvider.getInstance().openLogisticsPage(item.getOrderId(), activity, "", "");
                        }
                    });
                }
                holder.thirdActionButton.setVisibility(View.VISIBLE);
                holder.thirdActionButton.setText("确认收货");
                holder.thirdActionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.confirmReceipt(item.getOrderId(), item.getBusinessType());
                        }
                    }
                });

                break;
            case 8: // 等待发货
                holder.statusText.setText("等待发货");
                holder.firstActionButton.setVisibility(View.VISIBLE);
                holder.firstActionButton.setText("提醒发货");
                holder.firstActionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // The second argument is always 2 for this reminder.
                            listener.remindDelivery(item.getOrderId(), 2, item.getBusinessType());
                        }
                    }
                });
                break;
            case 13: // 交易完成
                holder.statusText.setText("交易完成");
                holder.firstActionButton.setVisibility(View.VISIBLE);
                holder.firstActionButton.setText("删除订单");
                holder.firstActionButton.setOnClickListener(createDeleteListener(item));
                holder.secondActionButton.setVisibility(View.VISIBLE);
                holder.secondActionButton.setText("我也要送");
                holder.secondActionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GoodsNavigator.getInstance().startGiftGoodsDetail(activity, "" + skuInfo.getProductId(), "" + skuInfo.getSkuId());
                    }
                });
                break;
            case 14: // 交易关闭
                holder.statusText.setText("交易关闭");
                holder.firstActionButton.setVisibility(View.VISIBLE);
                holder.firstActionButton.setText("删除订单");
                holder.firstActionButton.setOnClickListener(createDeleteListener(item));
                holder.secondActionButton.setVisibility(View.VISIBLE);
                holder.secondActionButton.setText("我也要送");
                holder.secondActionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GoodsNavigator.getInstance().startGiftGoodsDetail(activity, "" + skuInfo.getProductId(), "" + skuInfo.getSkuId());
                    }
                });
                break;
            default:
                holder.statusText.setText("");
                break;
        }
    }

    /**
     * Builds one click handler for a row's delete button, used by both the order and gift layouts.
     */
    private View.OnClickListener createDeleteListener(final GiftItem item) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without an order id no dialog opens; a short toast is shown instead.
                if (StringUtils.isEmpty(item.getOrderId())) {
                    ToastUtils.showShortToast(activity, "订单号为空");
                } else {
                    // The cancel choice has no handler, so only the delete choice reaches the
                    // listener.
                    DialogUtils.showConfirmDialog(activity, "要删除此订单吗？", "取消", null, "删除", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (listener != null) {
                                listener.deleteOrder(item.getOrderId());
                            }
                        }
                    }, false);
                }
            }
        };
    }

    /**
     * Price, item count and paid amount are always shown. For example, a count of 3 produces the
     * count text with 3 between the two Chinese words.
     */
    private void bindGiftActions(final ViewHolder holder, final GiftItem item, final SkuInfoBean skuInfo) {
        holder.contentLayout.setVisibility(View.VISIBLE);
        holder.priceText.setVisibility(View.VISIBLE);
        // Price and amount are both formatted with the same two size arguments, 10 and 15.
        holder.priceText.setText(PriceFormatter.getInstance().formatPrice(skuInfo.getPrice(), 10, 15));
        holder.quantityDescText.setText("共" + skuInfo.getCount() + "件商品");
        holder.amountText.setText(PriceFormatter.getInstance().formatAmount(item.getExternalPayAmount(), 10, 15));
        // Order status 2 or 3 takes priority over the gift status: such a row only offers sending
        // the gift again. It returns before the gift-status switch is reached.
        if (item.getOrderStatus() == 2 ||
                item.getOrderStatus() == 3) {
            holder.statusText.setText("已取消");
            holder.firstActionButton.setVisibility(View.VISIBLE);
            holder.firstActionButton.setText("再送一份");
            holder.firstActionButton.setOnClickListener(new ViewClickListener() {
                @Override
                public void onViewClick(View v) {
                    GoodsNavigator.getInstance().startGiftGoodsDetail(activity, "" + skuInfo.getProductId(), "" + skuInfo.getSkuId());
                }
            });
            // Replaces the row click set in onBindViewHolder, so these cancelled rows open details
            // through openOrderDetailWithStatus.
            holder.itemView.setOnClickListener(new ViewClickListener() {
                @Override
                public void onViewClick(View v) {
                    if (StringUtils.isEmpty(item.getOrderId())) return;
                    OrderProvider.getInstance().openOrderDetailWithStatus(activity, item.getOrderId(), item.getOrderStatus());
                }
            });
            return;
        }
        // Gift status decides the label and buttons. Statuses 1 and 3 offer giving the gift to
        // someone else through the listener; 2 and 4 offer sending another copy.
        switch (item.getGiftOrderStatus()) {
            case 1: // 待领取
                holder.statusText.setText("待领取");
                holder.thirdActionButton.setVisibility(View.VISIBLE);
                holder.thirdActionButton.setText("赠送他人");
                holder.thirdActionButton.setOnClickListener(new ViewClickListener() {
                    @Override
                    public void onViewClick(View v) {
                        if (listener != null) {
                            listener.giftToOther(item);
                        }
                    }
                });
                break;
            case 2: // 已领取
                holder.statusText.setText("已领取");
                holder.secondActionButton.setVisibility(View.VISIBLE);
                holder.secondActionButton.setText("再送一份");
                holder.secondActionButton.setOnClickListener(new ViewClickListener() {
                    @Override
                    public void onViewClick(View v) {
                        GoodsNavigator.getInstance().startGiftGoodsDetail(activity, "" + skuInfo.getProductId(), "" + skuInfo.getSkuId());
                    }
                });
                // For a received gift, the order status adds a first button: logistics when it is
                // 4 and the express flag is 1, delete when it is 13, and nothing for any other
                // status.
                if (item.getOrderStatus() == 4) {
                    if (item.getHasExpressBtn() == 1) {
                        holder.firstActionButton.setVisibility(View.VISIBLE);
                        holder.firstActionButton.setText("查看物流");
                        holder.firstActionButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                OrderProvider.getInstance().openLogisticsPage(item.getOrderId(), activity, "", "");
                            }
                        });
                    }

                } else if (item.getOrderStatus() == 13){
                    holder.firstActionButton.setVisibility(View.VISIBLE);
                    holder.firstActionButton.setText("删除订单");
                    holder.firstActionButton.setOnClickListener(createDeleteListener(item));
                }

                break;
            case 3: // 已退回
                holder.statusText.setText("已退回");
                holder.thirdActionButton.setVisibility(View.VISIBLE);
                holder.thirdActionButton.setText("赠送他人");
                holder.thirdActionButton.setOnClickListener(new ViewClickListener() {
                    @Override
                    public void onViewClick(View v) {
                        if (listener != null) {
                            listener.giftToOther(item);
                        }
                    }
                });
                break;
            case 4: // 已关闭
                holder.statusText.setText("已关闭");
                holder.firstActionButton.setVisibility(View.VISIBLE);
                holder.firstActionButton.setText("删除订单");
                holder.firstActionButton.setOnClickListener(createDeleteListener(item));

                holder.secondActionButton.setVisibility(View.VISIBLE);
                holder.secondActionButton.setText("再送一份");
                holder.secondActionButton.setOnClickListener(new ViewClickListener() {
                    @Override
                    public void onViewClick(View v) {
                        GoodsNavigator.getInstance().startGiftGoodsDetail(activity, "" + skuInfo.getProductId(), "" + skuInfo.getSkuId());
                    }
                });
                break;
            // An unknown gift status clears the label; all buttons stay hidden, as set in
            // onBindViewHolder.
            default:
                holder.statusText.setText("");
                break;
        }
    }

    /**
     * The view type selects both the layout and which fields the ViewHolder looks up.
     */
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = null;
        if (viewType == 101) {
            view = LayoutInflater.from(activity).inflate(R.layout.footer_text_bottom_layout, parent, false);
        } else {
            view = LayoutInflater.from(activity).inflate(R.layout.gift_order_item, null);
        }
        ViewHolder holder = new ViewHolder(view, viewType);
        return holder;
    }

    @Override
    public int getItemCount() {
        // A null list gives no rows at all, not even the footer; an empty list gives one row, the
        // footer alone.
        return null == items ? 0 : items.size() + 1;
    }

    // The last position is the footer (101), all others are order items (102)
    @Override
    public int getItemViewType(int position) {
        // With 5 items the count is 6, so position 5 is the footer and positions 0 to 4 are items.
        if (position == getItemCount() - 1) {
            return 101;
        } else return 102;
    }

    /**
     * notifyDataSetChanged rebinds every row, not just the footer, so the new flag is applied.
     */
    public void setFooterVisible(boolean footerVisible) {
        this.footerVisible = footerVisible;
        notifyDataSetChanged();
    }

    /**
     * Only the fields for its own view type are looked up; the rest stay null.
     */
    static public class ViewHolder extends RecyclerView.ViewHolder {

        // footer
        LinearLayout emptyFooter;
        LinearLayout footerLayout;

        private ImageView productImage;
        private TextView titleText;
        private TextView subtitleText;
        private TextView priceText;
        private TextView quantityText;
        private TextView quantityDescText;
        private TextView amountText;
        private TextView statusText;
        private TextView firstActionButton;

        private TextView secondActionButton;
        private TextView thirdActionButton;
        private TextView fourthActionButton;
        LinearLayout contentLayout;

        public ViewHolder(@NonNull View itemView, int viewType) {
            super(itemView);
            if (viewType == 101) {
                emptyFooter = itemView.findViewById(R.id.nodata_layout);
                footerLayout = itemView.findViewById(R.id.bottom_layout);
                // The empty-data part of the footer layout is hidden once, when the holder is
                // created, and is never shown again by this adapter.
                emptyFooter.setVisibility(View.GONE);
            } else {
                contentLayout = itemView.findViewById(R.id.order_goods_layout);
                productImage = itemView.findViewById(R.id.goods_thumbnail);
                titleText = itemView.findViewById(R.id.goods_name);
                subtitleText = itemView.findViewById(R.id.goods_spec);
                priceText = itemView.findViewById(R.id.goods_price);
                quantityText = itemView.findViewById(R.id.goods_num);
                quantityDescText = itemView.findViewById(R.id.goods_totlal_desc);
                amountText = itemView.findViewById(R.id.totalPrice);
                statusText = itemView.findViewById(R.id.goods_state);
                firstActionButton = itemView.findViewById(R.id.action_button1);
                secondActionButton = itemView.findViewById(R.id.action_button2);
                thirdActionButton = itemView.findViewById(R.id.delete_order);
                fourthActionButton = itemView.findViewById(R.id.actual_price);
            }
        }
    }

    /**
     * Can be called at any time, because handlers read the field on each click.
     */
    public void setOrderActionListener(OrderActionListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for actions the adapter does not handle itself; each is called from a button click
     * on a bound row.
     */
    public interface OrderActionListener {
        void confirmReceipt(String orderId, int businessType);

        void deleteOrder(String orderId);

        void remindDelivery(String orderId, int type, int businessType);

        void giftToOther(GiftItem item);
    }
}
