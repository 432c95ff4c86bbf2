/*
 * One callback passing the IntegralDetailEntity together with a separate current string.
 */
package app.user.view;

import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.orders.model.IntegralDetailEntity;

/**
 * 积分交易详情。
 */
public interface TradeDetailView extends MvpView {

    void showStatus(IntegralDetailEntity result, String current);
}
