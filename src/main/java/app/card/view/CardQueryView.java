/*
 * Callback interface that receives card query results or a query error code and message.
 */
package app.card.view;

import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.deductible.card.model.enity.response.CardList;

import java.util.List;

public interface CardQueryView extends MvpView {
    void showCardListResult(List<CardList> cardLists);

    void showQueryError(String errorCode, String errorMgs);
}
