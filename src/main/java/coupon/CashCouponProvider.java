/*
 * Opens the two cash-coupon screens from any Context through a single instance built when the
 * class loads. Each method returns on a null Context, starts its activity with
 * FLAG_ACTIVITY_NEW_TASK, and logs any exception instead of throwing it.
 */
package coupon;

import android.content.Context;
import android.content.Intent;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.deductible.cashcoupon.activity.AvailableCouponActivity;
import com.sollario.mall.deductible.cashcoupon.activity.CashCouponActivity;

/**
 * 作用： 我的代金券的路由
 */
public class CashCouponProvider {

    /**
     * Created when the class loads, so getInstance needs no null check.
     */
    private static CashCouponProvider instance = new CashCouponProvider();

    public static CashCouponProvider getInstance() {
        return instance;
    }

    /**
     * The constructor is private, so the only instance is the one made at class load.
     */
    private CashCouponProvider(){
    }

    //我的代金券
    public void toCashCoupon(Context pContext) {
        if(null == pContext){
            return;
        }

        try {
            Intent intent = new Intent(pContext, CashCouponActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            pContext.startActivity(intent);
        } catch (Exception e) {
            Logger.e("CashCouponProvider", "toCashCoupon  : " + e.getMessage());
        }
    }

    //适用门店
    public void toAvailableCoupon(Context pContext) {
        if(null == pContext){
            return;
        }

        try {
            Intent intent = new Intent(pContext, AvailableCouponActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            pContext.startActivity(intent);
        } catch (Exception e) {
            // This uses the same "toCashCoupon" log text as the other route, so a log line alone
            // does not tell which route failed.
            Logger.e("CashCouponProvider", "toCashCoupon  : " + e.getMessage());
        }
    }
}
