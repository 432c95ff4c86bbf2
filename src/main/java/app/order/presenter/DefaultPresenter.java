/*
 * An order-confirm presenter that turns loadPayLimit into a no-op and inherits everything else.
 */
package app.order.presenter;

import android.content.Context;

public class DefaultPresenter extends OrderConfirmPresenter {
    public DefaultPresenter(Context context) {
        super(context);
    }

    @Override
    public void loadPayLimit() {

    }
}
