/*
 * Loads the data for a card payment-code screen and reports each result to CardPayCodeView: a
 * brand list, a payment code, consume records and a nearest store. A shared counter decides when
 * the loading state ends. Each load posts a parameter map through RxHttpUtils and parses the reply
 * into a typed ResponEntity. Null responses, non-"0" statuses, missing objects, error callbacks
 * and thrown exceptions all become a null or status-coded view call. The pay code, consume record
 * and nearest store loads call finishRequest from every terminal callback and from their catch
 * block, while loadBrandList never does. Only the last counted request to finish dismisses
 * loading.
 */
package card.presenter;

import android.content.Context;

import app.card.view.CardPayCodeView;
import app.location.service.RxUtils;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.base.mvp.NetSubscriber;
import com.sollario.mall.deductible.card.model.enity.response.CardBrandList;
import com.sollario.mall.deductible.card.model.enity.response.CardPayCodeConsumeList;
import com.sollario.mall.deductible.card.model.enity.response.CardPayCodeInfo;
import com.sollario.mall.deductible.card.utils.CardUtils;
import com.sollario.mall.goodbusiness.model.entity.StoreItem;

import java.util.HashMap;
import java.util.Map;

public class CardPayCodePresenter extends BasePresenter<CardPayCodeView> {
    private Context context;
    /**
     * Number of counted requests still outstanding. It defaults to 2, so without setPendingCount
     * the loading state ends after the second counted request finishes.
     */
    protected int pendingCount = 2;

    public CardPayCodePresenter(Context context) {
        this.context = context;
        // Each load adds its subscription to this container, so it is created before any request
        // can start.
        compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
    }

    // Hides the loading state once every pending request has finished
    public void finishRequest() {
        // Each call lowers the count by one. For example, with pendingCount set to 3, three calls
        // take it to 2, 1 and then 0, and only the third dismisses loading and calls onComplete.
        // Once the count is below zero it never equals zero again, so further calls change nothing
        // on the view until setPendingCount resets it.
        pendingCount--;
        // If the view has detached by the time the count reaches zero, the count is still used up
        // but nothing is shown.
        if (pendingCount == 0 && isViewAttached()) {
            getView().dismissLoading();
            getView().onComplete();
        }
    }

    /**
     * Fetches the brands for a card in a city. This load is not counted: it never calls
     * finishRequest, so it has no effect on when loading ends.
     */
    public void loadBrandList(String simumeterNo, int cityId) {
        try {
            Map<String, Object> params = new HashMap<>();
            // The card number is sent only in encrypted form under "content". An exception from
            // encryption or from building the request falls to the catch block, which reports
            // null.
            params.put("content", CardUtils.encryptCardNo(simumeterNo));
            params.put("cityId", cityId);
            compositeDisposable.add(RxHttpUtils.sharedInstance().postObject(params, "mall.card.city-brand-list", new ResponseParser<ResponEntity<CardBrandList>>() {
                @Override
                public ResponEntity<CardBrandList> parse(String jsonResult) throws Exception {
                    return HttpUtils.getInstance().getResponseOb(jsonResult, CardBrandList.class);
                }
            })
                    .compose(RxUtils.observableIoMain())
                    .subscribeWith(new NetSubscriber<ResponEntity<CardBrandList>>() {
                        @Override
                        public void onOtherError(Throwable throwable) {
                            if (isViewAttached()) {
                                getView().getBrandListComplate(null);
                            }
                        }

                        @Override
                        public void onErrorCode(String code, String msg) {
                            if (isViewAttached()) {
                                getView().getBrandListComplate(null);
                            }
                        }

                        @Override
                        public void onNext(ResponEntity<CardBrandList> cardBrandListResponEntity) {
                            // Only a non-null response with status "0" and a non-null object
                            // reaches the view as data. Every other case, for example status "1",
                            // ends in getBrandListComplate(null).
                            if (isViewAttached()) {
                                if (cardBrandListResponEntity != null) {
                                    if ("0".equals(cardBrandListResponEntity.getStatus())) {
                                        if (cardBrandListResponEntity.getObject() != null) {
                                            getView().getBrandListComplate(cardBrandListResponEntity.getObject());
                                            return;
                                        }
                                    }
                                    getView().getBrandListComplate(null);
                                    return;
                                }
                                getView().getBrandListComplate(null);
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    }));
        } catch (Exception e) {
            Logger.e("CardPayCodePresenter", "getBrandList  : " + e.getMessage());
            if (isViewAttached()) {
                getView().getBrandListComplate(null);
            }
        }
    }

    /**
     * Requests the payment code for a card and brand. cacheKey is sent as "paymentCode", and
     * isRefresh is passed back unchanged in every view call.
     */
    public void loadPayCode(String simumeterNo, int brandId, String cacheKey, boolean isRefresh) {
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("content", CardUtils.encryptCardNo(simumeterNo));
            params.put("brandId", brandId);
            params.put("paymentCode", cacheKey);
            compositeDisposable.add(RxHttpUtils.sharedInstance().postObject(params, "mall.user.card.get-payment-code", new ResponseParser<ResponEntity<CardPayCodeInfo>>() {
                @Override
                public ResponEntity<CardPayCodeInfo> parse(String jsonResult) throws Exception {
                    return HttpUtils.getInstance().getResponseOb(jsonResult, CardPayCodeInfo.class);
                }
            })
                    .compose(RxUtils.observableIoMain())
                    .subscribeWith(new NetSubscriber<ResponEntity<CardPayCodeInfo>>() {
                        @Override
                        public void onOtherError(Throwable throwable) {
                            if (isViewAttached()) {
                                // "-1" marks a failure that has no server code. Server error codes
                                // are forwarded as they are in onErrorCode.
                                getView().getPayCodeComplate("-1", null, isRefresh);
                            }
                            finishRequest();
                        }

                        @Override
                        public void onErrorCode(String code, String msg) {
                            if (isViewAttached()) {
                                getView().getPayCodeComplate(code, null, isRefresh);
                            }
                            finishRequest();
                        }

                        // onNext does not call finishRequest. The count drops in onComplete, which
                        // follows a successful emission, while the error callbacks lower it
                        // themselves, so each request lowers the count once.
                        @Override
                        public void onNext(ResponEntity<CardPayCodeInfo> cardBrandListResponEntity) {
                            if (isViewAttached()) {
                                if (cardBrandListResponEntity != null) {
                                    // The status is always forwarded with the result. Status "0"
                                    // with an object gives ("0", info), and status "0" without one
                                    // gives ("0", null). Another status such as "5" gives ("5",
                                    // null), and a null response gives ("-1", null).
                                    if ("0".equals(cardBrandListResponEntity.getStatus())) {
                                        if (cardBrandListResponEntity.getObject() != null) {
                                            getView().getPayCodeComplate(cardBrandListResponEntity.getStatus(), cardBrandListResponEntity.getObject(), isRefresh);
                                            return;
                                        }
                                    }
                                    getView().getPayCodeComplate(cardBrandListResponEntity.getStatus(), null, isRefresh);
                                } else {
                                    getView().getPayCodeComplate("-1", null, isRefresh);
                                }
                            }
                        }

                        @Override
                        public void onComplete() {
                            finishRequest();
                        }
                    }));
        } catch (Exception e) {
            Logger.e("CardPayCodePresenter", "getPayCode  : " + e.getMessage());
            if (isViewAttached()) {
                getView().getPayCodeComplate("-1", null, isRefresh);
            }
            // The count is lowered even when the request never started, so a setup failure still
            // counts as a finished request.
            finishRequest();
        }
    }

    /**
     * Loads the payment-code consume records for a card and brand. This is a counted request, so
     * each terminal path, including the catch block, calls finishRequest.
     */
    public void loadPayCodeConsumeRecords(String simumeterNo, int brandId) {
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("content", CardUtils.encryptCardNo(simumeterNo));
            params.put("brandId", brandId);
            compositeDisposable.add(RxHttpUtils.sharedInstance().postObject(params, "mall.asset.card.payment-code-consume-record", new ResponseParser<ResponEntity<CardPayCodeConsumeList>>() {
                @Override
                public ResponEntity<CardPayCodeConsumeList> parse(String jsonResult) throws Exception {
                    return HttpUtils.getInstance().getResponseOb(jsonResult, CardPayCodeConsumeList.class);
                }
            })
                    .compose(RxUtils.observableIoMain())
                    .subscribeWith(new NetSubscriber<ResponEntity<CardPayCodeConsumeList>>() {
                        @Override
                        public void onOtherError(Throwable throwable) {
                            if (isViewAttached()) {
                                getView().getPayCodeConsumeComplate(null);
                            }
                            finishRequest();
                        }

                        @Override
                        public void onErrorCode(String code, String msg) {
                            if (isViewAttached()) {
                                getView().getPayCodeConsumeComplate(null);
                            }
                            finishRequest();
                        }

                        @Override
                        public void onNext(ResponEntity<CardPayCodeConsumeList> cardBrandListResponEntity) {
                            if (isViewAttached()) {
                                if (cardBrandListResponEntity != null) {
                                    // A non-"0" status or a missing object falls through to the
                                    // single null report below.
                                    if ("0".equals(cardBrandListResponEntity.getStatus())) {
                                        if (cardBrandListResponEntity.getObject() != null) {
                                            getView().getPayCodeConsumeComplate(cardBrandListResponEntity.getObject());
                                            return;
                                        }
                                    }
                                }
                                getView().getPayCodeConsumeComplate(null);
                            }
                        }

                        @Override
                        public void onComplete() {
                            // Completion, not onNext, is where a successful request is counted as
                            // finished.
                            finishRequest();
                        }
                    }));
        } catch (Exception e) {
            Logger.e("CardPayCodePresenter", "getPayCodeConsumeComplate  : " + e.getMessage());
            if (isViewAttached()) {
                getView().getPayCodeConsumeComplate(null);
            }
            finishRequest();
        }
    }

    /**
     * Looks up the nearest store for a brand and a city. Unlike the other loads, no card number is
     * sent here, so nothing is encrypted.
     */
    public void loadNearestStore(int cardBrandId, int cardCityId) {
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("brandId", cardBrandId);
            params.put("cityId", cardCityId);
            compositeDisposable.add(RxHttpUtils.sharedInstance().postObject(params, "mall.card.nearest-store", new ResponseParser<ResponEntity<StoreItem>>() {
                @Override
                public ResponEntity<StoreItem> parse(String jsonResult) throws Exception {
                    return HttpUtils.getInstance().getResponseOb(jsonResult, StoreItem.class);
                }
            })
                    .compose(RxUtils.observableIoMain())
                    .subscribeWith(new NetSubscriber<ResponEntity<StoreItem>>() {
                        @Override
                        public void onOtherError(Throwable throwable) {
                            if (isViewAttached()) {
                                getView().getStoreComplate(null);
                            }
                            finishRequest();
                        }

                        @Override
                        public void onErrorCode(String code, String msg) {
                            if (isViewAttached()) {
                                getView().getStoreComplate(null);
                            }
                            finishRequest();
                        }

                        @Override
                        public void onNext(ResponEntity<StoreItem> cardBrandListResponEntity) {
                            if (isViewAttached()) {
                                if (cardBrandListResponEntity != null) {
                                    // Status "0" with a store shows it. A null response, another
                                    // status, or a missing object gives getStoreComplate(null).
                                    if ("0".equals(cardBrandListResponEntity.getStatus())) {
                                        if (cardBrandListResponEntity.getObject() != null) {
                                            getView().getStoreComplate(cardBrandListResponEntity.getObject());
                                            return;
                                        }
                                    }
                                }
                                getView().getStoreComplate(null);
                            }
                        }

                        @Override
                        public void onComplete() {
                            finishRequest();
                        }
                    }));
        } catch (Exception e) {
            Logger.e("CardPayCodePresenter", "getStoreComplate  : " + e.getMessage());
            if (isViewAttached()) {
                getView().getStoreComplate(null);
            }
            finishRequest();
        }
    }

    /**
     * Call this before starting counted requests, passing the number about to run, for example 3
     * when all three counted loads start. Setting it after some requests have finished overwrites
     * their decrements.
     */
    public void setPendingCount(int pendingCount) {
        this.pendingCount = pendingCount;
    }
}
