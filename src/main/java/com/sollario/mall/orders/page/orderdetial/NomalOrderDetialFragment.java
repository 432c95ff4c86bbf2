/*
 * Renders a generic order detail with DefaultOrderDetailPresenter as the second presenter. Once
 * the base finishes loading, it fills the delivery address, phone/oil, express, SKU and info
 * sections in that order.
 */
package com.sollario.mall.orders.page.orderdetial;

import orders.ui.OrderResultView;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import app.order.presenter.DefaultOrderDetailPresenter;

import com.sollario.mall.orders.R;
import com.sollario.mall.orders.utils.OrderUtils;

public class NomalOrderDetialFragment extends OrderDetialBaseFragment<OrderResultView, DefaultOrderDetailPresenter> {

    @Override
    public DefaultOrderDetailPresenter createPresenter2() {
        return new DefaultOrderDetailPresenter(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.order_detial_nomal, container, false);
        super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    protected void hideLoadingIfNeeded() {
        super.hideLoadingIfNeeded();
        showDeliveryAddr();
        showDeliveryPhoneOil();
        showOrderExpress();
        showOrderSku();
        showOrderInfo();
    }

    /**
     * Business types 3 and 5 hide the delivery address row and skip the base rendering; any other
     * type uses the base version. The type is read from orderDetail once for each comparison.
     */
    @Override
    public void showDeliveryAddr() {
        if (OrderUtils.getDetailBusinessType(orderDetail) == 3
                || OrderUtils.getDetailBusinessType(orderDetail) == 5) {
            findView(R.id.rl_delivery_address).setVisibility(View.GONE);
            return;
        }
        super.showDeliveryAddr();
    }
}
