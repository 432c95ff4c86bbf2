package app.view;

import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.goodbusiness.model.entity.RespBuyDetail;

/**
 * 购买详情View
 */

public interface BuyDetailView extends MvpView {
    /**
     * 展示购买详情
     *
     * @param buyDetail 购买详情
     */
    void showBuyDetail(RespBuyDetail buyDetail);
}
