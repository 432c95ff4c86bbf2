/*
 * Callback interface for card selection. It delivers the full card list and the matched cards
 * separately, a password or match error, and the check result. A failed check carries an int
 * status, the item and a card token.
 */
package app.card.view;

import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.deductible.card.model.enity.response.CardList;
import com.sollario.mall.orders.model.entity.paysolution.DeductibleItem;

import java.util.List;

public interface CardSelectView extends MvpView {
    void showCardList(List<CardList> items);

    void showPassError(String code, String message);

    void showMatchError(String code, String message);

    void showMatchedCards(List<CardList> items);

    void showCheckSuccess(DeductibleItem deductibleItem);

    void showCheckFailed(int status, DeductibleItem deductibleItem, String cardToken);
}
