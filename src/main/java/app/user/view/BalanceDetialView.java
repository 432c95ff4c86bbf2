/*
 * Two display callbacks that take parsed response objects directly, with no status code or
 * message: the available amount and the detail.
 */
package app.user.view;

import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.user.model.entity.response.RespBalance;
import com.sollario.mall.user.model.entity.response.RespBalanceDetial;

/**
 * 积分余额与收支明细。
 */
public interface BalanceDetialView extends MvpView {

    void showAvailableAmount(RespBalance data);

    void showBalanceInfo(RespBalanceDetial data);
}
