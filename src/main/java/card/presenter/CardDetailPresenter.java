/*
 * Backs the card detail and deduction screens. It decides whether a card is shown, checks and
 * matches cards against an order, queries card detail, removes a binding, refreshes a card token
 * and fetches a card password. It also fetches delay postponement info, builds a one-product list
 * from the delay check, and loads banners. Some operations delegate to a CardUtils instance
 * through callbacks; others build RxHttpUtils chains parsed with HttpUtils and kept in
 * compositeDisposable. View callbacks fire only while a view is attached; fetchCardDelayInfo
 * reports to a caller-supplied callback instead. unSubScribe releases the base disposables, the
 * CardUtils subscriptions and the banner loader.
 */
package card.presenter;

import android.content.Context;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.banner.model.CommonBanner;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.base.mvp.NetSubscriber;
import com.sollario.mall.base.utils.ListUtils;
import com.sollario.mall.deductible.card.model.enity.request.ReqCardByToken;
import com.sollario.mall.deductible.card.model.enity.response.CardDelayCheck;
import com.sollario.mall.deductible.card.model.enity.response.CardDelayPostponeInfo;
import com.sollario.mall.deductible.card.model.enity.response.CardDetail;
import com.sollario.mall.deductible.card.model.enity.response.CardList;
import com.sollario.mall.deductible.card.model.enity.response.CardPassword;
import com.sollario.mall.deductible.card.utils.CardStateHolder;
import com.sollario.mall.deductible.card.utils.CardUtils;
import com.sollario.mall.orders.model.entity.OrderSkuList;
import com.sollario.mall.orders.model.entity.ProductInfo;
import com.sollario.mall.orders.model.entity.ProductItem;
import com.sollario.mall.orders.model.entity.ProductSku;
import com.sollario.mall.orders.model.entity.paysolution.DeductibleItem;
import com.sollario.mall.orders.model.entity.paysolution.ReqValidity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.ads.AdCallback;
import app.banner.BannerLoader;
import app.card.view.CardDeductibleView;
import app.location.service.RxUtils;
import app.location.service.UserManager;
import app.util.StringUtils;

public class CardDetailPresenter extends BasePresenter<CardDeductibleView> {

    private Context context;
    private CardUtils cardUtils;
    /**
     * Created on the first logged-in fetchBanners call and reused by later calls.
     */
    private BannerLoader bannerLoader;
    private boolean loading = false;
    /**
     * Read by getPostponeInfo, getDelayCheck and buildDeductibleItems; the first and last return
     * null while it is null.
     */
    private CardDelayCheck delayCheck;

    public CardDetailPresenter(Context context) {
        this.context = context;
        compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
        cardUtils = new CardUtils();
    }

    /**
     * Only cards whose validFlag is 4 can be shown. Among those, displayType 4 hides the card,
     * displayType 3 hides it when the category id is "11" or "12", and any other displayType shows
     * it. For example validFlag 4, displayType 3, category "12" returns false, and validFlag 4,
     * displayType 5 returns true.
     */
    public boolean shouldShowCard(CardDetail card) {
        if (card == null) {
            return false;
        }
        if (card.getValidFlag() == 4) {
            if (card.getDisplayType() == 4) {
                //不展示
                return false;
            } else if (card.getDisplayType() == 3) {
                //分类为11、12时不展示
                if (card.getCategory() != null) {
                    return !"11".equals(card.getCategory().getCategoryId()) && !"12".equals(card.getCategory().getCategoryId());
                }
                // displayType 3 with a null category is shown, since there is no category id to
                // exclude.
                return true;
            } else {
                return true;
            }
        }
        return false;
    }

    public boolean isLoading() {
        return this.loading;
    }

    /**
     * Delegates the order check to CardUtils and forwards success, or the failure code, item and
     * message, to the view; nothing happens when logged out.
     */
    public void checkOrderCards(List<ReqValidity> reqValidity) {
        Logger.i("CardDetailPresenter", "orderCardCheck");
        if (UserManager.getInstance().isLogin(context)) {
            cardUtils.checkOrderCards(reqValidity, new CardUtils.OrderCheckCallback() {
                @Override
                public void onSuccess(DeductibleItem deductibleItem) {
                    if (isViewAttached()) {
                        getView().cardCheckSuccess(deductibleItem);
                    }
                }

                @Override
                public void onFailure(int failureCode, DeductibleItem deductibleItem, String message) {
                    if (isViewAttached()) {
                        getView().cardCheckFailed(failureCode, deductibleItem, message);
                    }
                }
            });

        }
    }

    public void queryCardDetail(int type, String token) {
        // Unlike the order methods there is no login check here; the CardUtils result goes to
        // querySuccess and any failure goes to queryError with its code and message.
        cardUtils.queryCardDetail(type, token, new CardUtils.CardDetailCallback() {
            @Override
            public void querySuccess(CardDetail cardList) {
                if (cardList != null && shouldShowCard(cardList)) {
                    if (isViewAttached()) {
                        getView().querySuccess(cardList);
                    }
                } else {
                    if (isViewAttached()) {
                        getView().querySuccess(cardList);
                    }
                }
            }

            @Override
            public void onFailure(String code, String message) {
                if (isViewAttached()) {
                    getView().queryError(code, message);
                }
            }
        });
    }

    public void matchOrderCards(List<ReqValidity> reqValidity) {
        Logger.i("CardDetailPresenter", "orderCardMatch");
        if (UserManager.getInstance().isLogin(context)) {
            // Matched card lists and failure codes from CardUtils are passed to the view
            // unchanged; nothing happens when logged out.
            cardUtils.fetchOrderMatchCards(reqValidity, new CardUtils.OrderMatchCallback() {
                @Override
                public void onSuccess(List<CardList> cardList) {
                    if (isViewAttached()) {
                        getView().cardMatchSuccess(cardList);
                    }
                }

                @Override
                public void onFailure(String code, String message) {
                    if (isViewAttached()) {
                        getView().cardMatchFailed(code, message);
                    }
                }
            });
        }
    }

    public void removeBind(int type, String token) {
        Logger.i("CardDetailPresenter", "removeBind");
        // This check sits before the try block, so, unlike bindCard, a zero type or empty token
        // throws IllegalArgumentException to the caller even when logged out.
        if (type == 0 || StringUtils.isEmpty(token)) {
            throw new IllegalArgumentException("parameter is not null");
        }
        if (UserManager.getInstance().isLogin(context)) {
            try {
                // The request carries the type, the token and the auth token read at call time
                // from the shared CardStateHolder.
                ReqCardByToken req = new ReqCardByToken(type, token, CardStateHolder.getInstance().getCardAuthToken());
                compositeDisposable.add(RxHttpUtils.sharedInstance().postObject(req, "mall.user.card.remove-binding", new ResponseParser<ResponEntity<String>>() {
                    @Override
                    public ResponEntity<String> parse(String json) throws Exception {
                        // The payload is parsed as a plain String.
                        return HttpUtils.getInstance().getResponseOb(json, String.class);
                    }
                }).compose(RxUtils.<ResponEntity<String>>observableIoMain())
                        .subscribeWith(new NetSubscriber<ResponEntity<String>>() {
                                       @Override
                                       public void onOtherError(Throwable e) {
                                           if (isViewAttached()) {
                                               getView().removeBindError("-1", "系统异常，请重试");
                                           }
                                       }

                                       @Override
                                       public void onErrorCode(String code, String errorMsg) {
                                           if (isViewAttached()) {
                                               getView().removeBindError(code, errorMsg);
                                           }
                                       }

                                       @Override
                                       public void onNext(ResponEntity<String> entity) {
                                           if (isViewAttached()) {
                                               if (entity != null) {
                                                   // Only status "0" is needed here; a null payload
                                                   // still counts as success because removeBindSuccess
                                                   // takes no data.
                                                   if ("0".equals(entity.getStatus())) {
                                                       getView().removeBindSuccess();
                                                   } else {
                                                       getView().removeBindError(entity.getStatus(), entity.getMsg());
                                                   }
                                               } else {
                                                   getView().removeBindError("-1", "系统异常，请重试");
                                               }

                                           }
                                       }

                                       @Override
                                       public void onComplete() {

                                       }
                                   }

                        ));
            } catch (Exception e) {
                Logger.e("CardDetailPresenter", "removeBind Exception:" + e.getMessage());
                if (isViewAttached()) {
                    getView().removeBindError("-1", "系统异常，请重试");
                }
            }
        }
    }

    public void updateCardToken(int cardType, String cardNo, String cardPass, String newtoken, int orderStatus, CardUtils.CardTokenCallback callback) {
        Logger.i("CardDetailPresenter", "updateCardToken");
        try {
            // A caller-supplied callback receives the result directly and the view is not
            // notified. Only when callback is null does the default one report
            // updateCardTokenSuccess or updateCardTokenFailed, with the cardType and orderStatus
            // captured from this call.
            cardUtils.updateCardToken(context, cardType, cardNo, cardPass, newtoken, callback != null ? callback : new CardUtils.CardTokenCallback() {
                @Override
                public void onSuccess() {
                    if (isViewAttached()) {
                        getView().updateCardTokenSuccess(cardType, orderStatus);
                    }
                }

                @Override
                public void onFailure(String code, String message) {
                    if (isViewAttached()) {
                        getView().updateCardTokenFailed(cardType, orderStatus, code, message);
                    }
                }
            });
        } catch (Exception e) {
            // Exceptions are only logged; neither callback is invoked.
            Logger.e("CardDetailPresenter", "updateCardToken Exception:" + e.getMessage());
        }
    }

    public void fetchCardPassword(int type, String token) {
        Logger.i("CardDetailPresenter", "fetchCardPassword");
        if (UserManager.getInstance().isLogin(context)) {
            try {
                // Same request shape as removeBind but with no argument check, so type 0 or an
                // empty token is sent as given.
                ReqCardByToken req = new ReqCardByToken(type, token, CardStateHolder.getInstance().getCardAuthToken());
                compositeDisposable.add(RxHttpUtils.sharedInstance().postObject(req, "mall.user.card.password", new ResponseParser<ResponEntity<CardPassword>>() {
                    @Override
                    public ResponEntity<CardPassword> parse(String json) throws Exception {
                        return HttpUtils.getInstance().getResponseOb(json, CardPassword.class);
                    }
                }).compose(RxUtils.<ResponEntity<CardPassword>>observableIoMain())
                        .subscribeWith(new NetSubscriber<ResponEntity<CardPassword>>() {
                                       @Override
                                       public void onOtherError(Throwable e) {
                                           Logger.e("CardDetailPresenter", "fetchCardPassword onDefaultError:" + e.getMessage());
                                           if (isViewAttached()) {
                                               getView().cardPassError("-1", "系统异常，请重试");
                                           }
                                       }

                                       @Override
                                       public void onErrorCode(String code, String errorMsg) {
                                           Logger.e("CardDetailPresenter", "fetchCardPassword onNetWorkError:" + errorMsg);
                                           if (isViewAttached()) {
                                               getView().cardPassError(code, errorMsg);
                                           }
                                       }

                                       @Override
                                       public void onNext(ResponEntity<CardPassword> entity) {
                                           if (isViewAttached()) {
                                               if (entity != null) {
                                                   // Status "0" alone counts as success, so
                                                   // showCardPassword can receive a null object.
                                                   if ("0".equals(entity.getStatus())) {
                                                       getView().showCardPassword(entity.getObject());
                                                   } else {
                                                       getView().cardPassError(entity.getStatus(), entity.getMsg());
                                                       Logger.e("CardDetailPresenter", "fetchCardPassword onNext Error:" + entity.getMsg());
                                                   }
                                               } else {
                                                   getView().cardPassError("-1", "系统异常，请重试");
                                                   Logger.e("CardDetailPresenter", "fetchCardPassword onNext Error: 无响应");
                                               }
                                           }
                                       }

                                       @Override
                                       public void onComplete() {

                                       }
                                   }

                        ));
            } catch (Exception e) {
                Logger.e("CardDetailPresenter", "fetchCardPassword Exception:" + e.getMessage());
                if (isViewAttached()) {
                    getView().cardPassError("-1", "系统异常，请重试");
                }
            }
        }
    }

    /**
     * Parser for fetchCardDelayInfo, converting the body into a ResponEntity typed with
     * CardDelayPostponeInfo.
     */
    private static ResponEntity<CardDelayPostponeInfo> parseDelayPostponeInfo(String json) throws Exception {
        return HttpUtils.getInstance().getResponseOb(json, CardDelayPostponeInfo.class);
    }

    /**
     * Null-safe accessor into the stored delay check.
     */
    public CardDelayPostponeInfo getPostponeInfo() {
        return delayCheck == null ? null : delayCheck.getPostponeInfo();
    }

    public CardDelayCheck getDelayCheck() {
        return this.delayCheck;
    }

    /**
     * Turns the delay check into a one-item product list. The item takes the product id from the
     * product info, is flagged with setIsVirtualProduct(1), and copies the first SKU's count,
     * price and id. It returns null when there is no delay check, no product info or an empty SKU
     * list.
     */
    public List<ProductItem> buildDeductibleItems() {
        if (delayCheck != null) {
            List<ProductItem> products = new ArrayList<>();
            if (delayCheck.getProductInfo() != null && !ListUtils.isEmpty(delayCheck.getProductInfo().getSkuList())) {
                ProductItem productItem = new ProductItem();
                ProductInfo productInfo = new ProductInfo();
                productInfo.setProductId(delayCheck.getProductInfo().getProductId());
                productInfo.setIsVirtualProduct(1);
                productItem.setProductBaseInfo(productInfo);
                // Only the first SKU is used; any further SKUs are ignored.
                OrderSkuList skuInfo = delayCheck.getProductInfo().getSkuList().get(0);
                ProductSku productSku = new ProductSku();
                productSku.setCount(skuInfo.getCount());
                productSku.setPrice(skuInfo.getPrice());
                productSku.setSkuId(skuInfo.getSkuId());
                // The expiry option is added only for a positive day count, e.g. 30 days gives the
                // single option "过期时长  30天"; zero days or missing postpone info leaves the options
                // unset.
                if (delayCheck.getPostponeInfo() != null && delayCheck.getPostponeInfo().getExpiredDays() > 0) {
                    List<String> opts = new ArrayList<>();
                    opts.add("过期时长  " + delayCheck.getPostponeInfo().getExpiredDays() + "天");
                    productSku.setOptions(opts);
                }
                productItem.setSku(productSku);
                products.add(productItem);
                return products;
            }
        }
        return null;
    }

    /**
     * Posts the type and token as a map under the keys "type" and "content", and reports to the
     * given callback rather than the view, so it works with no attached view. Any failure reports
     * "-1" with null message and data. A response is passed through with its status, message and
     * object whatever the status. With a null callback the result is discarded.
     */
    public void fetchCardDelayInfo(int type, String token, AdCallback<CardDelayPostponeInfo> callback) {
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("type", type);
            params.put("content", token);

            compositeDisposable.add(RxHttpUtils.sharedInstance().postObject(params, "mall.asset.card.delay", str -> parseDelayPostponeInfo(str)).
                    compose(RxUtils.<ResponEntity<CardDelayPostponeInfo>>observableIoMain())
                    .subscribeWith(new NetSubscriber<ResponEntity<CardDelayPostponeInfo>>() {
                        @Override
                        public void onOtherError(Throwable e) {
                            Logger.e("CardDetailPresenter", "fetchCardPassword onDefaultError:" + e.getMessage());
                            if (callback != null) {
                                callback.onResult("-1", null, null);
                            }
                        }

                        @Override
                        public void onErrorCode(String code, String errorMsg) {
                            // The server's code and message are dropped; the callback only sees
                            // "-1".
                            Logger.e("CardDetailPresenter", "fetchCardPassword onNetWorkError:" + errorMsg);
                            if (callback != null) {
                                callback.onResult("-1", null, null);
                            }
                        }

                        @Override
                        public void onNext(ResponEntity<CardDelayPostponeInfo> entity) {
                            if (entity != null) {
                                if (callback != null) {
                                    // No status check here: the caller decides what the returned
                                    // status means.
                                    callback.onResult(entity.getStatus(), entity.getMsg(), entity.getObject());
                                }
                            } else {
                                if (callback != null) {
                                    callback.onResult("-1", null, null);
                                }
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    }));
        } catch (Exception e) {
            Logger.e("CardDetailPresenter", "fetchCardPassword Exception:" + e.getMessage());
            if (callback != null) {
                callback.onResult("-1", null, null);
            }
        }

    }

    @Override
    public void unSubScribe() {
        // Base disposables first, then the CardUtils subscriptions, then the banner loader if one
        // was ever created.
        super.unSubScribe();
        if (cardUtils != null) {
            cardUtils.unSubScribe();
        }
        if (bannerLoader != null) {
            bannerLoader.DisposableClear();
        }
    }

    /**
     * Loads banners by passing 11 to BannerLoader when logged in. When logged out, on failure or
     * on an exception the view gets showBanners(null), so it always receives one banner result per
     * call unless it is detached.
     */
    public void fetchBanners() {
        Logger.i("CardDetailPresenter", "fetchBanners");
        try {
            if (UserManager.getInstance().isLogin(context)) {
                if (bannerLoader == null) {
                    bannerLoader = new BannerLoader();
                }
                bannerLoader.loadBanners(11, new BannerLoader.BannerCallback() {
                    @Override
                    public void onSuccess(List<CommonBanner> commonBannerList) {
                        if (isViewAttached()) {
                            getView().showBanners(commonBannerList);
                        }
                        // The loader's subscriptions are cleared after each result, but the loader
                        // object is kept for the next call.
                        if (bannerLoader != null) {
                            bannerLoader.DisposableClear();
                        }
                    }

                    @Override
                    public void onFailure(String errCode, String errMsg) {
                        if (isViewAttached()) {
                            getView().showBanners(null);
                        }
                        if (bannerLoader != null) {
                            bannerLoader.DisposableClear();
                        }
                    }
                });

            } else {
                // Logged-out users get an empty banner result without any request.
                if (isViewAttached()) {
                    getView().showBanners(null);
                }
            }
        } catch (Exception e) {
            // An exception while starting the load is reported to the view as no banners.
            if (isViewAttached()) {
                getView().showBanners(null);
            }
            Logger.e("CardDetailPresenter", "fetchBanners Exception:" + e.getMessage());
            if (isViewAttached()) {
                getView().showBanners(null);
            }
        }
    }
}
