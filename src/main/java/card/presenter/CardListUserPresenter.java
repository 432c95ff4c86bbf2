/*
 * Loads a user's card list page by page through CardUtils and shows it on a CardQueryView. Error
 * text is filled in when the failure carries none. Unlike the payment presenter, no login check is
 * made before loading.
 */
package card.presenter;

import android.content.Context;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.deductible.card.model.enity.response.CardList;
import com.sollario.mall.deductible.card.utils.CardUtils;

import java.util.List;

import app.card.view.CardQueryView;
import app.util.StringUtils;

public class CardListUserPresenter extends BasePresenter<CardQueryView> {
    private Context context;
    private CardUtils cardUtils;

    public CardListUserPresenter(Context context) {
        this.context = context;
        compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
        cardUtils = new CardUtils();
    }

    /**
     * pageIndex, cardType and from are passed to CardUtils unchanged. Results reach the view only
     * while it is still attached.
     */
    public void fetchCardList(int pageIndex, int cardType, int from) {
        Logger.e("CardListUserPresenter", "fetchCardList");
        cardUtils.fetchCardList(pageIndex, cardType, from, new CardUtils.CardListCallback() {
            @Override
            public void onSuccess(List<CardList> cardList) {
                if (isViewAttached()) {
                    getView().showCardListResult(cardList);
                }
            }

            @Override
            public void onFailure(String code, String message) {
                if (isViewAttached()) {
                    // An empty message from CardUtils is replaced with the fixed fallback text,
                    // while the failure code is kept.
                    if (!StringUtils.isEmpty(message)) {
                        getView().showQueryError(code, message);
                    } else {
                        getView().showQueryError(code, "系统异常，请重试");
                    }
                }
            }
        });
    }

    @Override
    public void unSubScribe() {
        super.unSubScribe();
        // The null check guards the case where cardUtils was never assigned before disposal.
        if (cardUtils != null) {
            cardUtils.unSubScribe();
        }
    }

}
