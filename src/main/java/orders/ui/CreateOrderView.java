/*
 * MVP view for order creation: it receives the created order for payment, address-check and
 * delivery-type results, the full create-order response and a remind message. It also exposes a
 * MallBaseActivity through getActivity.
 */
package orders.ui;

import com.sollario.mall.base.MallBaseActivity;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.orders.model.RespOrderRemindMsg;
import com.sollario.mall.orders.model.entity.ReqCreateOrder;
import com.sollario.mall.orders.model.entity.RespAddrCheck;
import com.sollario.mall.orders.model.entity.RespCreateOrder;

public interface CreateOrderView extends MvpView{
    void ToPay(RespCreateOrder data);

    void ValidityBalanceResult();

    /**
     * 检查地址返回
     */
    void checkAddrCallBack(String functionCode, String msg, RespAddrCheck data);

    /**
     * 物流配送方式
     */
    void showDeliveryDistributionType(int type);

    /**
     * 多物流类型订单
     * @param errCode
     * @param errMsg
     */
    void showTypeOrder(int errCode, int errMsg);

    MallBaseActivity getActivity();

    /**
     * Receives the whole ResponEntity wrapper, while ToPay gets only the RespCreateOrder data.
     */
    void createOrderCallBack(ResponEntity<RespCreateOrder> respond);

    /**
     * Passes the submitted ReqCreateOrder back with the remind message, so the reply arrives
     * paired with the request it answers.
     */
    void getOrderRemindMsg(RespOrderRemindMsg resp, ReqCreateOrder submitOrder);
}
