/*
 * Single callback for an FqlTrial result; unlike the other views here, it does not extend MvpView.
 */
package orders.ui;

import com.sollario.mall.orders.model.entity.RespFqlTrial;

public interface FqlTrialView {
    void okFqlTrial(RespFqlTrial data);
}
