/*
 * Lists orders that can receive an after-sales action, one card per AfterSaleOrder followed by a
 * footer row. Binding rebuilds each card's package section from the order's package list, or from
 * its flat SKU list when there are no packages, converting order SKUs into ServiceSku entries for
 * MultiGoodsShowView. The constructor's actionType fixes the action button's label and what a tap
 * on it opens. The order's after-sale info decides the button style, the reason text shown and
 * whether the tap goes ahead. Tapping the card itself opens the order detail, with openOrderDetail
 * choosing between the order id and the pay order id.
 */
package com.sollario.mall.orders.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.openadsdk.R;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.utils.ListUtils;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.base.widget.MultiGoodsShowView;
import com.sollario.mall.orders.model.entity.AfterSaleOrder;
import com.sollario.mall.orders.model.entity.GoodsSku;
import com.sollario.mall.orders.model.entity.ServiceSku;
import com.sollario.mall.orders.model.entity.SkuListBeanSimple;
import com.sollario.mall.orders.utils.OrderUtils;

import app.order.OrderProvider;

import java.util.ArrayList;
import java.util.List;

import app.util.StringUtils;

import listener.ViewClickListener;

import app.callback2.ItemCallback;

public class AfterSalesOrderListAdapter extends RecyclerView.Adapter<AfterSalesOrderListAdapter.ViewHolder> {

    /**
     * Footer holders fill only footerText, and item holders fill the card views but never
     * footerText.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView statusText;
        TextView priceText;
        TextView footerText;

        TextView orderIdText;

        TextView actionButton;

        TextView countText;

        LinearLayout packageContainer;
        ImageView arrowIcon;

        /**
         * Updated on each bind and read by the card's click listener, which is created only once
         * per holder.
         */
        AfterSaleOrder order;

        public void setOrder(AfterSaleOrder order) {
            this.order = order;
        }

        public ViewHolder(View itemView, int viewType) {
            super(itemView);

            if (MALL_LIST_FOOTER_VIEW == viewType) {
                footerText = itemView.findViewById(R.id.footerText);
                if (!StringUtils.isEmpty(AfterSalesOrderListAdapter.this.footerText)) {
                    footerText.setText(AfterSalesOrderListAdapter.this.footerText);
                }
            } else {
                statusText = itemView.findViewById(2131232514);
                actionButton = itemView.findViewById(2131232448);


                priceText = itemView.findViewById(2131232731);
                countText = itemView.findViewById(2131233128);
                orderIdText = itemView.findViewById(R.id.orderIdText);

                packageContainer = itemView.findViewById(R.id.packageContainer);
                arrowIcon = itemView.findViewById(R.id.arrowIcon);

                // A card tap opens the detail of whichever order was last bound to this holder.
                itemView.setOnClickListener(new ViewClickListener() {
                    @Override
                    public void onViewClick(View v) {
                        openOrderDetail(order);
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

    private List<AfterSaleOrder> orders;

    /**
     * Most recently created footer view, so setFooterVisible can change it immediately.
     */
    private View footerView;
    private boolean footerVisible = false;
    private String footerText;

    /**
     * Values 1, 2 and 3 select the return, exchange and modify-order labels and click behaviour.
     * Any other value sets no label, and a tap then opens order detail only when the order is not
     * a single package holding one SKU.
     */
    private int actionType;

    public AfterSalesOrderListAdapter(Context context,int actionType) {
        this.context = context;
        this.actionType = actionType;
    }

    public void setSelectionListener(ItemCallback<AfterSaleOrder> listener) {

    }

    @Override
    public int getItemCount() {
        // one extra row for the footer, none at all while no list is set
        return orders == null ? 0 : orders.size() + 1;
    }

    /**
     * Searches the order SKUs for one whose id matches the package entry and copies its fields
     * into a new ServiceSku. The quantity comes from the package entry rather than the order SKU,
     * so it counts the units in this package. Only the first match is used, and the result is null
     * when nothing matches.
     */
    private ServiceSku toServiceSku(List<GoodsSku> goodsSkuList,SkuListBeanSimple skuListBeanSimple){
        ServiceSku serviceSku = null;
        for (GoodsSku skuItem : goodsSkuList) {
            if(skuListBeanSimple.getSkuId() == skuItem.getSkuId()){
                serviceSku = new ServiceSku();
                serviceSku.setSkuId(skuItem.getSkuId());
                serviceSku.setProductName(skuItem.getProductName());
                serviceSku.setSkuName(skuItem.getName());
                serviceSku.setProductId(skuItem.getProductId());
                serviceSku.setRefundAmount(skuItem.getRefundAmount());
                serviceSku.setSkuNum(skuListBeanSimple.getSkuCount());
                serviceSku.setSkuImage(skuItem.getImage());
                serviceSku.setPrice(skuItem.getPrice());

                break;
            }
        }

        return serviceSku;
    }

    /**
     * Keeps the package's order and drops entries with no matching order SKU. For example, a
     * package listing SKU 5 ×2 and SKU 9 ×1, checked against an order holding only SKU 5, yields
     * one ServiceSku with id 5 and count 2.
     */
    private List<ServiceSku> toServiceSkuList(List<GoodsSku> goodsSkuList,List<SkuListBeanSimple> skuListBeanSimpleList){
        List<ServiceSku> serviceSkuList = new ArrayList<>();
        for (SkuListBeanSimple skuListBeanSimple : skuListBeanSimpleList) {
            if(toServiceSku(goodsSkuList,skuListBeanSimple) != null){
                serviceSkuList.add(toServiceSku(goodsSkuList,skuListBeanSimple));
            }
        }

        return serviceSkuList;
    }

    /**
     * Does the same copy as toServiceSku, but for every order SKU, taking the quantity from the
     * SKU's own count. It is used when the order has no package list.
     */
    private List<ServiceSku> convertGoodsSkus(List<GoodsSku> goodsSkuList){
        List<ServiceSku> serviceSkuList = new ArrayList<>();
        for (GoodsSku skuItem : goodsSkuList) {
            ServiceSku serviceSku = new ServiceSku();
            serviceSku.setSkuId(skuItem.getSkuId());
            serviceSku.setProductName(skuItem.getProductName());
            serviceSku.setSkuName(skuItem.getName());
            serviceSku.setProductId(skuItem.getProductId());
            serviceSku.setRefundAmount(skuItem.getRefundAmount());
            serviceSku.setSkuNum(skuItem.getCount());
            serviceSku.setSkuImage(skuItem.getImage());
            serviceSku.setPrice(skuItem.getPrice());

            serviceSkuList.add(serviceSku);
        }

        return serviceSkuList;
    }

    /**
     * Fills one inflated package view from the package at index position. The label numbers
     * packages from one (包裹 means package), and the order status appears beside it only when the
     * order has exactly one package. With three packages the labels run 包裹1 to 包裹3 with no status
     * text.
     */
    private void bindPackage(View itemView,AfterSaleOrder order,int position){
        List<SkuListBeanSimple> skulist = order.getPackageList().get(position).getSkuList();
        if (ListUtils.isNotEmpty(skulist)) {
            Logger.i("AfterSalesOrderListAdapter", "addGoodsList  : " + skulist.size());

            View multiGoodsLayout = itemView.findViewById(R.id.multiGoodsLayout);
            multiGoodsLayout.setVisibility(View.VISIBLE);
            View singleGoodsView = itemView.findViewById(R.id.singleGoodsView);
            singleGoodsView.setVisibility(View.GONE);
            MultiGoodsShowView multiGoodsView = itemView.findViewById(R.id.multiGoods);

            List<ServiceSku> serviceSkuList = toServiceSkuList(order.getSkuList(),skulist);

            multiGoodsView.setServiceSkuData(serviceSkuList, 2131099913,false);

            multiGoodsView.setTexts("包裹" + (position+1) , order.getPackageList().size() == 1 ? OrderUtils.getOrderListStatus(order) : "");
        } else {
            // A package with no SKUs hides both goods blocks in its view.
            View multiGoodsView = itemView.findViewById(R.id.multiGoods);
            multiGoodsView.setVisibility(View.GONE);
            View singleGoodsView = itemView.findViewById(R.id.singleGoodsView);
            singleGoodsView.setVisibility(View.GONE);
        }
    }

    /**
     * An order with an empty order id is opened through the pay-order variant using its pay order
     * id, and any other order by its order id. Both calls pass the order status along.
     */
    private void openOrderDetail(AfterSaleOrder order) {
        if (StringUtils.isEmpty(order.getOrderId())) {
            order.getPayOrderId();
            OrderProvider.getInstance().openOrderDetailType2WithStatus(context, order.getPayOrderId(), order.getOrderStatus());
        } else {
            order.getOrderId();
            OrderProvider.getInstance().openOrderDetailWithStatus(context, order.getOrderId(), order.getOrderStatus());
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Same footer rule as the other adapter: position orders.size(), the last one, is the
        // footer.
        int afterPosition = position + 1;
        int listSize = getItemCount();
        if (afterPosition == listSize) {
            return MALL_LIST_FOOTER_VIEW;
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        int viewType = getItemViewType(position);

        // Checked first because the footer position lies past the end of orders.
        if (MALL_LIST_FOOTER_VIEW == viewType) {
            if (footerVisible) {
                holder.footerText.setVisibility(View.VISIBLE);
            } else {
                holder.footerText.setVisibility(View.GONE);
            }
        } else {
            AfterSaleOrder orderItem = orders.get(position);
            if (holder != null && orderItem != null) {
                holder.setOrder(orderItem);

                holder.orderIdText.setText("订单编号: "+orderItem.getOrderId());

                // Package views are inflated anew on every bind, so the container is emptied
                // first. Without this step a recycled card would keep the previous order's
                // packages as well.
                holder.packageContainer.removeAllViews();
                if(ListUtils.isNotEmpty(orderItem.getPackageList())){
                    for (int i = 0; i < orderItem.getPackageList().size(); i++) {
                        View itemView = LayoutInflater.from(context).inflate(R.layout.item_package_goods_action, holder.packageContainer, false);
                        View line = itemView.findViewById(2131231515);
                        // The divider is hidden on the first package, so separators appear only
                        // between packages.
                        line.setVisibility(i==0?View.GONE:View.VISIBLE);
                        //bindGoods
                        bindPackage(itemView,orderItem,i);


                        holder.packageContainer.addView(itemView);
                    }
                }else if(ListUtils.isNotEmpty(orderItem.getSkuList())){
                    // An order without packages but with SKUs is shown as one package labelled
                    // package 1 with the order status, built from all of its SKUs.
                    View packageView = LayoutInflater.from(context).inflate(R.layout.item_package_goods_action, holder.packageContainer, false);

                    View multiGoodsLayout = packageView.findViewById(R.id.multiGoodsLayout);
                    multiGoodsLayout.setVisibility(View.VISIBLE);
                    View singleGoodsView = packageView.findViewById(R.id.singleGoodsView);
                    singleGoodsView.setVisibility(View.GONE);

                    MultiGoodsShowView multiGoodsView = packageView.findViewById(R.id.multiGoods);

                    List<ServiceSku> serviceSkuList = convertGoodsSkus(orderItem.getSkuList());
                    multiGoodsView.setServiceSkuData(serviceSkuList, 2131099913,false);

                    multiGoodsView.setTexts("包裹1" , OrderUtils.getOrderListStatus(orderItem));

                    holder.packageContainer.addView(packageView);
                }

                // The label follows actionType: return request, exchange request, or modify order.
                if(actionType == 1){
                    holder.actionButton.setText("申请退货");

                }else if(actionType == 2){
                    holder.actionButton.setText("申请换货");
                }else if(actionType == 3){
                    holder.actionButton.setText("修改订单");
                }


                // Status text and arrow start invisible but keep their space. They are shown only
                // for a blocked order that carries a reason text.
                holder.statusText.setVisibility(View.INVISIBLE);
                holder.arrowIcon.setVisibility(View.INVISIBLE);

                // A canAfterSale of 0 is the state in which a tap goes ahead, and it gets the
                // secondary style. Any other value gets the primary style and, when present, the
                // reason text.
                if(orderItem.getAfterSaleInfo().getCanAfterSale() == 0){
                    holder.statusText.setText("");
                    holder.actionButton.setBackgroundResource(R.drawable.shape_corner_6_top_left_solid_secondary_button);
                    holder.actionButton.setTextColor(context.getResources().getColor(R.color.btn_textcolor_blue_level_one));
                }else{
                    if(!StringUtils.isEmpty(orderItem.getAfterSaleInfo().getNotAfterSale())){
                        holder.statusText.setVisibility(View.VISIBLE);
                        holder.arrowIcon.setVisibility(View.VISIBLE);
                        holder.statusText.setText(orderItem.getAfterSaleInfo().getNotAfterSale());
                    }
                    holder.actionButton.setBackgroundResource(R.drawable.shape_corner_6_top_left_solid_primary_button);
                    holder.actionButton.setTextColor(context.getResources().getColor(R.color.base_white));
                }

                // A new listener is attached on every bind so it captures this row's orderItem,
                // rather than reading the holder's order field.
                holder.actionButton.setOnClickListener(new ViewClickListener() {
                    @Override
                    public void onViewClick(View v) {
                        // Any nonzero canAfterSale stops the tap here, showing the reason as a
                        // toast when one exists.
                        if(orderItem.getAfterSaleInfo().getCanAfterSale() != 0){
                            if(!StringUtils.isEmpty(orderItem.getAfterSaleInfo().getNotAfterSale())){
                                ToastUtils.showShortToast(context, orderItem.getAfterSaleInfo().getNotAfterSale());
                            }

                            return;
                        }

                        // Only an order with exactly one package holding exactly one SKU goes
                        // straight to the after-sales screen. Every other shape opens the order
                        // detail.
                        if(ListUtils.isNotEmpty(orderItem.getPackageList())
                                && orderItem.getPackageList().size()==1
                                && ListUtils.isNotEmpty(orderItem.getPackageList().get(0).getSkuList())
                                && orderItem.getPackageList().get(0).getSkuList().size()==1 ){
                            if(actionType == 1 || actionType == 2) {
                                // uiType mirrors actionType: 1 for the return flow, 2 for the
                                // exchange flow. The SKU passed is the first entry of the order's
                                // own SKU list, not the package entry.
                                int uiType = -1;
                                if(actionType == 1){
                                    uiType = 1;
                                }else if(actionType == 2){
                                    uiType = 2;
                                }

                                if(uiType < 0){
                                    return;
                                }

                                OrderProvider.getInstance().openAfterSalesDetail(context, orderItem.getOrderId(), uiType, orderItem.getSkuList().get(0));
                            }else if(actionType == 3){
                                openOrderDetail(orderItem);
                            }
                        }else{
                            openOrderDetail(orderItem);
                        }
                    }
                });
            }
        }
    }

    @NonNull
    @Override
    public AfterSalesOrderListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView;
        if (MALL_LIST_FOOTER_VIEW == viewType) {
            itemView = LayoutInflater.from(context).inflate(R.layout.layout_footer_page, parent, false);
            itemView.setVisibility(View.VISIBLE);

            // Remembered so setFooterVisible can reach this footer directly.
            footerView = itemView;
        } else {
            itemView = LayoutInflater.from(context).inflate(R.layout.item_after_sales_order, parent, false);
        }
        AfterSalesOrderListAdapter.ViewHolder mViewHolder = new AfterSalesOrderListAdapter.ViewHolder(itemView, viewType);

        return mViewHolder;
    }

    public void setOrders(List<AfterSaleOrder> orders) {
        // The caller's list object is kept as is, and every row, including the footer, is rebound.
        this.orders = orders;

        notifyDataSetChanged();
    }

    public void setFooterVisible(boolean visible) {
        footerVisible = visible;

        // If no footer exists yet, only the flag is stored, and the next footer bind applies it.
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

    /**
     * Only stored. It is shown the next time a footer holder is created.
     */
    public void setFooterText(String footerText) {
        this.footerText = footerText;
    }

}
