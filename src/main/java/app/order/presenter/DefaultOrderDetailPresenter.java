/*
 * Concrete OrderDetailBasePresenter bound to OrderResultView, adding nothing beyond the inherited
 * address update.
 */
package app.order.presenter;

import android.content.Context;

import orders.ui.OrderResultView;

public class DefaultOrderDetailPresenter extends OrderDetailBasePresenter<OrderResultView> {
    public DefaultOrderDetailPresenter(Context context) {
        super(context);
    }
}
