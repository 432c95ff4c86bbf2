/*
 * Single-callback MVP view that receives the outcome of an add-status request as an error message
 * and a message.
 */
package orders.ui;

import com.sollario.mall.base.mvp.MvpView;

public interface AddStatusView extends MvpView{
    void showAddStatus(String errMsg, String msg);
}
