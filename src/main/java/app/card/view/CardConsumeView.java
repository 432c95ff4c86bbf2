/*
 * Callback interface with separate methods for a list of card consume records and for a single
 * consume record's detail.
 */
package app.card.view;

import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.deductible.card.model.enity.response.RespCardConsume;

public interface CardConsumeView extends MvpView {
    void okConsumeList(RespCardConsume items);

    void okConsumeDetail(RespCardConsume item);
}
