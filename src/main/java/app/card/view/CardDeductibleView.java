/*
 * Callback interface for the deductible card screen. Each card operation has its own pair of
 * success and failure methods: query, unbind, match, check and card token update. Other methods
 * deliver a card password, banners and password errors. Error codes arrive as strings for most
 * operations, but as ints for check and token update. The token-update failure also carries the
 * card buy id and the pay store type.
 */
package app.card.view;

import com.sollario.mall.base.banner.model.CommonBanner;
import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.deductible.card.model.enity.response.CardDetail;
import com.sollario.mall.deductible.card.model.enity.response.CardList;
import com.sollario.mall.deductible.card.model.enity.response.CardPassword;
import com.sollario.mall.orders.model.entity.paysolution.DeductibleItem;

import java.util.List;

public interface CardDeductibleView extends MvpView {
    void queryError(String code, String message);

    void querySuccess(CardDetail cardDetail);

    void showCardPassword(CardPassword cardPassword);

    void removeBindSuccess();

    void removeBindError(String code, String message);

    void showBanners(List<CommonBanner> commonBannerList);

    void cardMatchFailed(String code, String message);

    void cardMatchSuccess(List<CardList> list);

    void cardCheckSuccess(DeductibleItem deductibleItem);

    /**
     * The int status comes together with the same DeductibleItem type that the success path
     * receives.
     */
    void cardCheckFailed(int code, DeductibleItem deductibleItem, String message);

    void updateCardTokenSuccess(int code, int payStoreType);

    void updateCardTokenFailed(int code, int payStoreType, String cardBuyId, String message);

    void cardPassError(String code, String message);

}
