/*
 * MVP view that receives a service list, or an error tagged with a function code.
 */
package orders.ui;

import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.orders.model.entity.ServiceList;

public interface ServiceListView extends MvpView{
    void okServiceList(ServiceList data);

    void showError(String functionCode, String errMsg);
}
