/*
 * MVP view that receives an order examine list with an error message, plus a hook that ends
 * loading.
 */
package orders.ui;

import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.orders.model.entity.OrderExamineList;

public interface OrderExamineView extends MvpView{
    void okOrderExamine(String errMsg, OrderExamineList data);

    void endLoading();
}
