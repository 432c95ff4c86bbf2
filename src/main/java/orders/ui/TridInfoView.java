/*
 * MVP view with one callback that receives a RespOrderTied for display.
 */
package orders.ui;

import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.orders.model.entity.RespOrderTied;

public interface TridInfoView extends MvpView {
    public void showTridInfo(RespOrderTied respOrderTied);
}
