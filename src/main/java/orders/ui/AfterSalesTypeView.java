/*
 * MVP view that receives the available after-sale service types, or an error tagged by function
 * code.
 */
package orders.ui;

import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.orders.model.entity.ServiceTypeList;

public interface AfterSalesTypeView extends MvpView {
    void okAfterSalesType(ServiceTypeList data);

    void showError(String functionCode, String errMsg);
}
