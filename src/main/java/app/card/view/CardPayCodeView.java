/*
 * Callback interface for the pay code screen. It receives the store, the pay code for a card buy
 * id, the pay code consume list and the brand list, plus a bare completion signal.
 */
package app.card.view;

import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.deductible.card.model.enity.response.CardBrandList;
import com.sollario.mall.deductible.card.model.enity.response.CardPayCodeConsumeList;
import com.sollario.mall.deductible.card.model.enity.response.CardPayCodeInfo;
import com.sollario.mall.goodbusiness.model.entity.StoreItem;

public interface CardPayCodeView extends MvpView {
    void onComplete();

    void getStoreComplate(StoreItem storeItem);

    /**
     * The isReload flag lets the implementer tell a refreshed pay code apart from a first load for
     * the same cardBuyId.
     */
    void getPayCodeComplate(String cardBuyId, CardPayCodeInfo payCodeInfo, boolean isReload);

    void getPayCodeConsumeComplate(CardPayCodeConsumeList cardPayCodeConsumeList);

    void getBrandListComplate(CardBrandList cardBrandList);


}
