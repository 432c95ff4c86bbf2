package app.view;

import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.goodbusiness.model.entity.RechargeGoods;
import com.sollario.mall.goodbusiness.model.entity.RechargeRecommendGoods;

/**
 * 充值界面View
 */

public interface RechargeView extends MvpView {
    /**
     * 展示下载的充值产品
     */
    void showRechargeGoods(RechargeGoods entity, boolean showFee);
    /**
     * 产品请求错误，空白界面展示，在网络加载失败时展示。
     * @param msg 错误信息
     */
    void showRechargeError(String errorCode, String msg);
    /**
     * 清除充值界面焦点，刷新时使用，清除编辑框焦点
     */
    void clearFocus();
    /**
     * 展示推荐商品，如果推荐列表为空，不显示列表
     */
    void showRecommendGoods(RechargeRecommendGoods entity, boolean showFee);
    /**
     * 切换到充值历史切换到充值界面
     * @param tabNo 1:充值界面  2充值历史
     */
    void showTab(int tabNo);

    /**
     * 显示选择优惠券界面
     */
    void showCouponResult(String coupon_id,String total_amount);

    /**
     * 充值订单生成
     */
    void showOrderError(String errorCode, String msg);

    /**
     * 充值完成
     */
    void onComplete();
}
