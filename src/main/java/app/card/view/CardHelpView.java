/*
 * Callback interface that receives the card help list and the customer service time config.
 */
package app.card.view;

import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.deductible.card.model.enity.response.AttrConfig;
import com.sollario.mall.deductible.card.model.enity.response.CardHelpList;

public interface CardHelpView extends MvpView {
    void showView(CardHelpList items);

   void showCustomServiceTime(AttrConfig attrConfig);
}
