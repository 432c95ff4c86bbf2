package app.order.presenter;

import android.content.Context;

/**
 * Binds the base presenter to Object and adds no requests of its own.
 */
public class PlaceholderPresenter extends OrderDetailBasePresenter<Object> {
    /**
     * 架构器
     *
     * @param context
     */
    public PlaceholderPresenter(Context context) {
        super(context);
    }
}
