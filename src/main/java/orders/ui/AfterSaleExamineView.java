/*
 * MVP view for after-sale examination that shows the examination detail and the outcomes of modify
 * and cancel actions.
 */
package orders.ui;

import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.orders.model.entity.OrderExamineDetail;

public interface AfterSaleExamineView extends MvpView{


    void showExanimeDetail(OrderExamineDetail examineList);

    void showModifySuccess(String functionCode, String errMsg);

    void showCancleSuccess(String errMsg);
}
