package app.coupon.view;

import com.sollario.mall.deductible.cashcoupon.model.entity.CashCouponList;
import com.sollario.mall.base.mvp.MvpView;

/**
 * Shows the coupons that fit an order; null when there are none or the request failed.
 */
public interface CashCouponListView extends MvpView {
    void showCoupons(CashCouponList list);

    void queryResult(CashCouponList list);
}
