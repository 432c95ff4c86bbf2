/*
 * Shows the detail page for orders that mix plain items with bundle and recharge items. After the
 * base class finishes loading, hideLoadingIfNeeded calls collectSkus, which sorts the order's SKUs
 * into three lists and builds a skuId-to-sub-order-id map. The show methods then read those
 * fields. Plain SKUs go to the base SKU section. Bundle and recharge SKUs go to a
 * PackageSkuAdapter in the bundle section, unless order status or after-sale state hides it.
 * Recharge SKUs also get exchange-code rows through a lazily created RechargeOrderHelper, which
 * exchange-code events later update.
 */
package com.sollario.mall.orders.page.orderdetial;

import orders.ui.OrderResultView;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.order.presenter.DefaultOrderDetailPresenter;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.utils.ListUtils;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.orders.R;
import com.sollario.mall.orders.adapter.PackageSkuAdapter;
import com.sollario.mall.orders.model.entity.CombinationSkuOrder;
import com.sollario.mall.orders.model.entity.ExchangeCode;
import com.sollario.mall.orders.model.entity.GoodsSku;
import com.sollario.mall.orders.utils.RechargeOrderHelper;
import com.sollario.mall.orders.utils.ProductTypeUtils;

import app.event.EventNotifier;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CombinationOrderDetialFragment extends OrderDetialBaseFragment<OrderResultView, DefaultOrderDetailPresenter> {
    /**
     * These three lists are rebuilt by each collectSkus call and stay null, not empty, when no SKU
     * matches, so readers test them with ListUtils.isEmpty.
     */
    private List<GoodsSku> singleSkus;
    private List<GoodsSku> packageSkus;
    private List<GoodsSku> rechargeSkus;
    /**
     * Maps skuId to sub-order id; stays null when the order has no sku order list, and a lookup
     * for an unknown skuId returns null.
     */
    private Map<Integer, String> skuOrderIds = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(2131427843, container, false);
        //订阅兑换码状态事件
        EventNotifier.getInstance().registerSubscriber(EventType.EventType_Recharget_Order_ExchangeCode_Mark_Update, this);
        super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public DefaultOrderDetailPresenter createPresenter2() {
        return new DefaultOrderDetailPresenter(getActivity());
    }

    private RechargeOrderHelper rechargeHelper;

    /**
     * Created on first use, so the helper that showRechargeCode sets up is the same instance that
     * onEvent later marks codes on.
     */
    public RechargeOrderHelper getRechargeHelper() {
        if (rechargeHelper == null) rechargeHelper = new RechargeOrderHelper();
        return rechargeHelper;
    }

    @Override
    protected void hideLoadingIfNeeded() {
        super.hideLoadingIfNeeded();

        // This must run before the show calls below, because they all read singleSkus,
        // packageSkus, rechargeSkus and skuOrderIds.
        collectSkus();

        showDeliveryAddr();
        showDeliveryPhoneOil();
        showRechargeCode();

        // The tip is hidden first and shown again only for a non-empty package list, so a repeated
        // call resets it instead of leaving it visible.
        View codeTip = findView(R.id.tv_code_tip);
        codeTip.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(codeTip, View.GONE);
        if (orderDetail != null && orderDetail.getPackageList() != null && orderDetail.getPackageList().size() > 0) {
            View visibleCodeTip = findView(R.id.tv_code_tip);
            visibleCodeTip.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(visibleCodeTip, View.VISIBLE);
        }

        showOrderExpress();

        showOrderSku();

        showOrderInfo();
    }

    /**
     * ProductModel 1 goes to singleSkus, and model 2 goes to rechargeSkus when its product type is
     * a ticket type, otherwise to packageSkus. Any other model and null entries are dropped. For
     * example, models 1, 2 (ticket), 2 and 3 give one single, one recharge and one package SKU.
     */
    private void collectSkus() {
        singleSkus = null;
        packageSkus = null;
        rechargeSkus = null;
        List<GoodsSku> skuList = orderDetail.getSkuList();
        if (skuList == null) return;

        for (GoodsSku sku : skuList) {
            if (sku == null) continue;

            if (sku.getProductModel() == 1) {
                if (singleSkus == null) singleSkus = new ArrayList<>();
                singleSkus.add(sku);
                continue;
            }
            //套餐
            if (sku.getProductModel() == 2) {
                //充值类
                if (ProductTypeUtils.isTicketType(sku.getProductType())) {
                    if (rechargeSkus == null) rechargeSkus = new ArrayList<>();
                    rechargeSkus.add(sku);
                    continue;
                }

                if (packageSkus == null) packageSkus = new ArrayList<>();
                packageSkus.add(sku);
            }
        }

        // Entries with a skuId of zero or below or an empty order id are skipped; a repeated skuId
        // keeps the last order id.
        skuOrderIds = null;
        if (!ListUtils.isEmpty(orderDetail.getSkuOrderList())) {
            skuOrderIds = new HashMap<>();
            for (CombinationSkuOrder skuOrder : orderDetail.getSkuOrderList()) {
                if (skuOrder == null) continue;
                if (skuOrder.getSkuId() <= 0 || StringUtils.isEmpty(skuOrder.getOrderId())) continue;

                skuOrderIds.put(skuOrder.getSkuId(), skuOrder.getOrderId());
            }
        }
    }

    /**
     * ****************************
     * start 实物+套餐
     */
    private void addSkuList() {
        // Only plain SKUs appear in this section; any exception is logged and swallowed, leaving
        // the section as far as it got.
        if (ListUtils.isEmpty(singleSkus)) return;
        try {
            View skuParent = findView(R.id.include_order_sku);
            if (skuParent == null) return;
            skuParent.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(skuParent, View.VISIBLE);

            List<GoodsSku> skuList = singleSkus;

            RecyclerView rv_sku_list = skuParent.findViewById(R.id.rv_sku_list);
            rv_sku_list.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(rv_sku_list, View.VISIBLE);
            LinearLayoutManager layoutManageruser = new LinearLayoutManager(this.context);
            layoutManageruser.setOrientation(LinearLayoutManager.VERTICAL);
            rv_sku_list.setLayoutManager(layoutManageruser);
            setupSkuAdapter(skuList);
            rv_sku_list.setAdapter(skuAdapter);
        } catch (Exception e) {
            Logger.e("CombinationOrderDetialFragment", "addSkuList  : " + e.getMessage());
        }
    }

    private PackageSkuAdapter createPackageAdapter(List<GoodsSku> skuList) {
        // Business type falls back to -1 when the order has no business info.
        PackageSkuAdapter adapter = new PackageSkuAdapter(orderDetail.getOrderStatus(), hasMultiPackages(), skuList, orderDetail.getBusinessInfo() == null ? -1 : orderDetail.getBusinessInfo().getBusinessType());
        adapter.setSkuListener(new PackageSkuAdapter.SkuActionListener() {
            @Override
            public void onSkuClick(GoodsSku sku) {
                // Bundle items (model 2) ignore taps; other items go to the base SKU action.
                if (sku == null) return;
                //套餐不能点击
                if (sku.getProductModel() == 2) {
                    return;
                }
                CombinationOrderDetialFragment.this.onSkuAction(sku);
            }

            @Override
            public void onSkuServiceClick(GoodsSku sku) {
                // With no map the order id is an empty string, but with a map and an unknown skuId
                // it is null, so onServiceAction and checkAfterSale can receive either.
                String orderId = skuOrderIds != null ? skuOrderIds.get(sku.getSkuId()) : "";
                CombinationOrderDetialFragment.this.onServiceAction(sku, orderId);
            }

            @Override
            public void onSkuAfterSaleClick(GoodsSku sku) {
                String orderId = skuOrderIds != null ? skuOrderIds.get(sku.getSkuId()) : "";
                checkAfterSale(sku, orderId, 0);
            }

            @Override
            public void onCloseClick() {
                // Closing the list is forwarded to the base empty-list handling.
                CombinationOrderDetialFragment.this.onSkuListEmpty();
            }
        });

        return adapter;
    }

    /**
     * Returns true if any recharge SKU has exchange codes, else true only for package type 1 with
     * a non-empty package list; an exception yields false.
     */
    private boolean hasMultiPackages() {
        try {
            if (!ListUtils.isEmpty(rechargeSkus)) {
                for (GoodsSku sku : rechargeSkus) {
                    if (!ListUtils.isEmpty(sku.getExchangeCodes())) return true;
                }
            }

            return orderDetail.getPackageType() == 1 && !ListUtils.isEmpty(orderDetail.getPackageList());
        } catch (Exception e) {
            Logger.e("CombinationOrderDetialFragment", "getMutiPackagesFlag  : " + e.getMessage());
        }
        return false;
    }

    private void showChildList() {
        // With neither bundle nor recharge SKUs the bundle section is left untouched.
        if (ListUtils.isEmpty(packageSkus) && ListUtils.isEmpty(rechargeSkus)) return;

        try {
            List<GoodsSku> skuList = new ArrayList<>();

            //1套餐
            List<GoodsSku> goodsSkus = mergePackageSkus(packageSkus, orderDetail.getPackageList(), orderDetail.getSkuServiceList(), true);
            if (!ListUtils.isEmpty(goodsSkus)) skuList.addAll(goodsSkus);

            //2充值类
            goodsSkus = bindSkuService(rechargeSkus, orderDetail.getSkuServiceList());
            if (!ListUtils.isEmpty(goodsSkus)) skuList.addAll(goodsSkus);

            View layout = findView(R.id.include_order_bunch);
            layout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(layout, View.VISIBLE);
            RecyclerView rv_bunch_list = layout.findViewById(R.id.rv_bunch_list);
            rv_bunch_list.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(rv_bunch_list, View.VISIBLE);
            LinearLayoutManager layoutManageruser = new LinearLayoutManager(getActivity());
            layoutManageruser.setOrientation(LinearLayoutManager.VERTICAL);
            rv_bunch_list.setLayoutManager(layoutManageruser);
            // A new adapter replaces any previous one on each call, so the list always reflects
            // the latest collectSkus result.
            PackageSkuAdapter adapter = createPackageAdapter(skuList);
            rv_bunch_list.setAdapter(adapter);
        } catch (Exception e) {
            Logger.e("CombinationOrderDetialFragment", "showChildList  : " + e.getMessage());
        }
    }

    /**
     * The container is hidden before the empty check and cleared before setup, so a re-render
     * neither leaves stale rows nor adds duplicates.
     */
    private void showRechargeCode() {
        View rechargeContainer = findView(R.id.sly_recharge_container);
        rechargeContainer.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(rechargeContainer, View.GONE);

        if (ListUtils.isEmpty(rechargeSkus)) return;

        try {
            LinearLayout skuList = (LinearLayout) findView(R.id.sly_recharge_container);
            skuList.removeAllViews();
            skuList.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(skuList, View.VISIBLE);

            // Supplies the helper with sub-order ids per skuId and with the page's action loading
            // indicator.
            RechargeOrderHelper.OrderCodeListener callback = new RechargeOrderHelper.OrderCodeListener() {
                @Override
                public String getOrderId(int skuId) {
                    return skuOrderIds != null ? skuOrderIds.get(skuId) : "";
                }

                @Override
                public void showLoading() {
                    showActionLoading();
                }

                @Override
                public void hideLoading() {
                    dismissActionLoading();
                }
            };
            getRechargeHelper().setup(getActivity(), skuList, rechargeSkus, callback);
        } catch (Exception ex) {
            Logger.e("CombinationOrderDetialFragment", "showRechargeCode  : " + ex.getMessage());
        }
    }

    // end 实物+套餐

    @Override
    public void showOrderSku() {
        try {
            addSkuList();

            // The bundle list is hidden for order status 0, 2 or 3, or when the after-sale flag is
            // 1, or when service info exists and the flag is 0. Otherwise it is shown. For
            // example, status 1 with no service info calls showChildList.
            if (orderDetail.getOrderStatus() == 0
                    || orderDetail.getOrderStatus() == 2 || orderDetail.getOrderStatus() == 3
                    || (orderDetail.getOrderServiceInfo() != null && orderDetail.getOrderServiceInfo().getCanAfterSale() == 1)
                    || (orderDetail.getOrderServiceInfo() != null && orderDetail.getOrderServiceInfo().getServiceInfo() != null && orderDetail.getOrderServiceInfo().getCanAfterSale() == 0)) {
                //这些订单状态或售后状态下不显示套餐列表
                View layout = findView(R.id.include_order_bunch);
                layout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(layout, View.GONE);
            } else {
                showChildList();
            }
        } catch (Exception e) {
            Logger.e("CombinationOrderDetialFragment", "showOrderSku  : " + e.getMessage());
        }
    }

    @Override
    public void onEvent(int type, Object data) {
        super.onEvent(type, data);
        // Other event types are handled only by the base class; a null payload is ignored.
        if (type == EventType.EventType_Recharget_Order_ExchangeCode_Mark_Update) {
            ExchangeCode code = (ExchangeCode) data;
            if (code != null) {
                // Updates the status of the matching code in the rows that showRechargeCode built.
                getRechargeHelper().markCodeStatus(code.getCode(), code.getCodeStatus());
            }
        }
    }
}
