/*
 * Renders a ticket order on the local-life layout. After loading, it shows the SKUs and order
 * info, then replaces the bottom bar with a buy-again action. It also sets price mode 3 on the SKU
 * adapter, shows the cancel reason under a status condition, and removes the SKU block's margins.
 */
package com.sollario.mall.orders.page.orderdetial;

import orders.ui.OrderResultView;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import app.order.presenter.DefaultOrderDetailPresenter;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.orders.R;
import com.sollario.mall.orders.model.ActionType;
import com.sollario.mall.orders.model.entity.GoodsSku;

import java.util.List;

public class ShowTicketOrderDetialFragment extends OrderDetialBaseFragment<OrderResultView, DefaultOrderDetailPresenter> {


    @Override
    public DefaultOrderDetailPresenter createPresenter2() {
        return new DefaultOrderDetailPresenter(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.order_detial_locallife, container, false);
        super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    /**
     * The base builds the adapter. The null check covers the case where it did not, and mode 3 is
     * applied only after the base setup returns.
     */
    @Override
    protected void setupSkuAdapter(List<GoodsSku> skuList) {
        super.setupSkuAdapter(skuList);
        if (skuAdapter != null) {
            skuAdapter.setPriceMode(3);
        }
    }

    @Override
    protected void hideLoadingIfNeeded() {
        super.hideLoadingIfNeeded();
        showOrderSku();
        showOrderInfo();
        replaceBottomWithAction(ActionType.ActionBuyAgain, createBottom(2, "", null, false, null));
    }

    @Override
    public void showOrderBaseInfo() {
        super.showOrderBaseInfo();
        // Shows the cancel reason when the fragment's orderStatus is 14 and the detail status is
        // non-zero or the pay deadline has passed. For example, detail status 0 with endPayTime
        // 100 and server time 150 shows it, while server time 50 leaves it as the base set it.
        if (14 == orderStatus
                && (orderDetail.getOrderStatus() != 0
                || orderDetail.getEndPayTime() <= com.sollario.mall.base.utils.DateUtils.getInstance().getServerTimeSeconds())) {
            findView(R.id.tv_cancel_reason).setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void showOrderSku() {
        super.showOrderSku();
        try {
            // Zeroes every margin of rl_order_sku after the base render. Its layout params must be
            // LinearLayout params; otherwise the cast fails and the failure is logged.
            ViewGroup spusContainer = (ViewGroup) findView(R.id.rl_order_sku);


            if (spusContainer != null) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) spusContainer.getLayoutParams();
                params.setMargins(0, 0, 0, 0);
                spusContainer.setLayoutParams(params);
            }

        } catch (Exception e) {
            Logger.e("ShowTicketOrderDetialFragment", "showOrderSku  : " + e.getMessage());
        }

    }
}
