package app.view;

import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.goodbusiness.model.entity.RespBuyHistory;

/**
 * 购买历史View
 */

public interface BuyHistoryView extends MvpView {


    /**
     * 展示购买历史信息
     * buyHistory.getList() 为空时，展示购买历史为空的界面
     *
     * @param buyHistory 购买历史
     */
    void showBuyHistory(RespBuyHistory buyHistory);
}
