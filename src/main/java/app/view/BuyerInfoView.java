package app.view;

import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.goodbusiness.model.entity.RespBuyerInfo;

/**
 * 下单页面 买家须知 BuyerInfoActivity
 */

public interface BuyerInfoView extends MvpView {

    /**
     * 显示买家须知
     *
     * @param buyerInfo 买家须知
     */
    void okBuyerInfo(RespBuyerInfo buyerInfo);

}
