package app.coupon.view;

import com.sollario.mall.deductible.cashcoupon.model.entity.CashCoupon;
import com.sollario.mall.deductible.cashcoupon.model.entity.CashCouponList;
import com.sollario.mall.base.mvp.MvpView;

/**
 * Shows the user's cash coupons and the result of binding a coupon code.
 */
public interface CashCouponView extends MvpView {
    void showCashCouponList(CashCouponList cashCouponList);

    void bindCashResult(String status, String msg, CashCoupon cashCoupon);
}
