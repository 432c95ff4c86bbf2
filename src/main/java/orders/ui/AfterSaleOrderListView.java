/*
 * MVP view that receives an after-sale order list, or an error tagged with a function code.
 */
package orders.ui;

import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.orders.model.entity.RespAfterSaleOrderList;

public interface AfterSaleOrderListView extends MvpView {
    void okAfterSaleOrderList(RespAfterSaleOrderList respAfterSaleOrderList);

    void showError(String functionCode, String errMsg);
}
