/*
 * MVP view for payment that receives the available pay ways, a payment result as an int code with
 * RespPay data and message, or a plain error message.
 */
package orders.ui;

import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.base.utils.third.RespPay;
import com.sollario.mall.orders.model.entity.RespPayWay;

import java.util.List;

public interface PayView extends MvpView{
    void showPayError(String errMsg);

    void showPayWays(List<RespPayWay> data);

    void payResult(int errCode, RespPay data, String errMsg);

}
