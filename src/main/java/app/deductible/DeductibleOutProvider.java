/*
 * Eagerly created singleton: init hands the context to CashCouponProvider's toCashCoupon, and
 * refresh clears the selection kept in CardStateHolder.
 */
package app.deductible;

import android.content.Context;

import com.sollario.mall.deductible.card.utils.CardStateHolder;

import coupon.CashCouponProvider;

public class DeductibleOutProvider {

    private static final DeductibleOutProvider instance = new DeductibleOutProvider();
    private final String tag = "DeductibleOutProvider";

    public static DeductibleOutProvider getInstance() {
        return instance;
    }

    public void init(final Context context) {
        CashCouponProvider.getInstance().toCashCoupon(context);
    }

    public void refresh(){
        CardStateHolder.getInstance().clearSelection();
    }
}
