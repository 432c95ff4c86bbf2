package app.order.presenter;

import android.content.Context;

import orders.ui.OrderResultView;

/**
 * Binds the base presenter to OrderResultView and adds no requests of its own.
 */
public class PlaceholderPresenter extends OrderDetailBasePresenter<OrderResultView> {
    /**
     * 架构器
     *
     * @param context
     */
    public PlaceholderPresenter(Context context) {
        super(context);
    }
}
