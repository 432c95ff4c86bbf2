/*
 * Routes a created order to payment. A pay amount of zero or less goes straight to the pay-result
 * page through OrderProvider, and a positive amount is handed to OnlinePayListener with the pay
 * order id. PayCallback is notified only on the zero-amount path, while errors are logged and
 * rethrown to the caller.
 */
package com.sollario.mall.orders.utils;

import android.app.Activity;

import com.rensarix.baselibrary.Logger;
import app.order.OrderProvider;
import app.util.StringUtils;
import com.sollario.mall.orders.model.entity.ReqOrderActive;
import com.sollario.mall.orders.model.entity.RespCreateOrder;

public class PayUtils {
    private final String tag = "PayUtils";
    private static final PayUtils INSTANCE = new PayUtils();

    public interface PayCallback {
        void onSuccess(String orderId);

        void onFailure(String orderId);

        void onComplete();
    }

    public interface OnlinePayListener {
        void onPayRequired(String orderId, int giftOrderId, int payType);
    }

    private PayUtils() {
    }

    public static PayUtils getInstance() {
        return INSTANCE;
    }

    public void toPay(Activity act, RespCreateOrder respBody, int mchtType, ReqOrderActive reqOrderActive,
                      OnlinePayListener onlinePayListener, PayCallback payCallback) throws Exception {
        // A null response or a null activity returns without calling any listener.
        if (respBody == null || act == null) {
            return;
        }
        try {
            Logger.i(tag, "ToPay");

            // A pay amount of zero or less skips online payment. onSuccess is called before the
            // pay-result page opens with amount 0, and onComplete is called after it.
            if (respBody.getPayAmount() <= 0) {//立减支付
                if (payCallback != null) {
                    payCallback.onSuccess(respBody.getPayOrderId());
                }
                OrderProvider.getInstance().openPayCallback(act, respBody.getPayOrderId(),0, mchtType, reqOrderActive, 1);

                if (payCallback != null) {
                    payCallback.onComplete();
                }
            } else {//在线支付
                // A positive amount without a pay order id throws, and the catch below logs that
                // exception and rethrows it.
                if (StringUtils.isEmpty(respBody.getPayOrderId())) {
                    throw new Exception("数据异常");
                } else {
                    if (onlinePayListener != null) {
                        onlinePayListener.onPayRequired(respBody.getPayOrderId(),respBody.getPayAmount(), mchtType);
                    }
                }
            }

        } catch (Exception e) {
            Logger.e(tag, "ToPay  : " + e.getMessage());

            // Rethrown as a plain Exception that carries only the message, so the original
            // exception type and stack trace are lost.
            throw new Exception(e.getMessage());
        }
    }
}
