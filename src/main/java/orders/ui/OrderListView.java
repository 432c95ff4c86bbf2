/*
 * MVP view for an order list: it has loading hooks, cancel, confirm-receipt and delete outcomes, a
 * buy-again result with a success count, and list data tagged by fromType.
 */
package orders.ui;

import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.orders.model.entity.OrderList;
import com.sollario.mall.orders.model.entity.Orders;

public interface OrderListView extends MvpView {

    void showLoadingIfVisible();

    void cancelOrderResult(String errCode, String errMsg);

    void confirmReceipt(String errCode, String errMsg);

    void refreshResult(int errCode, int errMsg);

    void showDel(String errCode, String errMsg);

    void endLoading();

    void buyAgainAddCart(String backMsg, int successSum);

    /**
     * The Orders arrives with a position, so a single entry can be identified by its index.
     */
    void okOrderStatus(Orders orders, int position);

    void okOrderList(String fromType, OrderList orderList);

}
