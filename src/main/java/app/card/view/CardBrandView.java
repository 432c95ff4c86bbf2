/*
 * Single-callback interface that receives a loaded card brand list.
 */
package app.card.view;

import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.deductible.card.model.enity.response.CardBrandList;

public interface CardBrandView extends MvpView {
    void getBrandListComplate(CardBrandList cardBrandList);
}
