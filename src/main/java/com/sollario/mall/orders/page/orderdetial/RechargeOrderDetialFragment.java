/*
 * After loading, renders the phone/oil section, the recharge codes, the SKUs and the order info in
 * that order. The codes go into a cleared container through a lazily created RechargeOrderHelper.
 * The same helper instance receives status marks from events, so marks and rendering act on one
 * object.
 */
package com.sollario.mall.orders.page.orderdetial;

import orders.ui.OrderResultView;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import app.event.EventNotifier;
import app.order.presenter.PlaceholderPresenter;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.utils.ListUtils;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.orders.R;
import com.sollario.mall.orders.model.entity.ExchangeCode;
import com.sollario.mall.orders.utils.RechargeOrderHelper;

/**
 * Detail screen for recharge orders. Its codes are rendered by RechargeOrderHelper, and status
 * updates arrive through the exchange code mark update event.
 */
public class RechargeOrderDetialFragment extends OrderDetialBaseFragment<OrderResultView, PlaceholderPresenter> {

    @Override
    public PlaceholderPresenter createPresenter2() {
        return new PlaceholderPresenter(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.order_detial_recharge, container, false);
        super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    protected void hideLoadingIfNeeded() {
        super.hideLoadingIfNeeded();
        showDeliveryPhoneOil();
        showRechargeCode();
        showOrderSku();
        showOrderInfo();
    }

    /**
     * Created on first use by either showRechargeCode or onEvent, so an event arriving before the
     * first render still reaches the helper that setup later uses.
     */
    private RechargeOrderHelper codeManager;

    public RechargeOrderHelper getCodeManager() {
        if (codeManager == null) {
            codeManager = new RechargeOrderHelper();
        }
        return codeManager;
    }

    /**
     * The container is hidden first and shown only when the SKU list is not empty. removeAllViews
     * keeps a re-render from stacking codes. If setup throws, the failure is logged and the
     * container stays visible.
     */
    private void showRechargeCode() {
        findView(R.id.panel_recharge_containers).setVisibility(View.GONE);
        if (ListUtils.isEmpty(orderDetail.getSkuList())) {
            return;
        }
        try {
            LinearLayout codesContainer = (LinearLayout) findView(R.id.panel_recharge_containers);
            codesContainer.removeAllViews();
            codesContainer.setVisibility(View.VISIBLE);
            getCodeManager().setup(getActivity(), codesContainer, orderDetail.getSkuList(), new RechargeOrderHelper.OrderCodeListener() {
                @Override
                public String getOrderId(int accountType) {
                    return orderDetail.getOrderId();
                }

                @Override
                public void showLoading() {
                    showActionLoading();
                }

                @Override
                public void hideLoading() {
                    dismissActionLoading();
                }
            });
        } catch (Exception e) {
            Logger.e("RechargeOrderDetialFragment", "showRechargeCode  : " + e.getMessage());
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribes to exchange code mark updates. The matching unregister is not in this class.
        EventNotifier.getInstance().registerSubscriber(EventType.EventType_Recharget_Order_ExchangeCode_Mark_Update, this);
    }


    @Override
    public void onEvent(int key, Object data) {
        // Base handling runs first for every key, and a null payload for this key is skipped.
        super.onEvent(key, data);
        if (key == EventType.EventType_Recharget_Order_ExchangeCode_Mark_Update) {
            // Assumes these payloads are ExchangeCode; any other type throws ClassCastException.
            ExchangeCode code = (ExchangeCode) data;
            if (code != null) {
                getCodeManager().markCodeStatus(code.getCode(), code.getCodeStatus());
            }
        }
    }


}
