/*
 * Keeps the deductions chosen for an order, per category (coupon 1, card 2, balance 3, lucky money
 * 4), and exchanges them with the server. loadOptimalPaySolution fills resp, the current state.
 * After one category changes, checkPay resends the whole selection and puts an accepted result in
 * savedResp, which restoreSaved then makes current. Readers such as the deduction-value getters,
 * getPayDeductibleItems and getPaySignList trust resp only when its checkStatus is 0. Separate
 * loaders fetch the card, coupon and lucky money counts and the user's balance, each reporting
 * through an optional callback.
 */
package com.sollario.mall.orders.utils;

import io.reactivex.disposables.CompositeDisposable;
import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.base.encryption.RSAEncryption;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.RxBasePresenter;
import com.sollario.mall.deductible.card.provider.enity.ProviderCardSku;
import com.sollario.mall.orders.model.entity.PayDedutibleItem;
import com.sollario.mall.orders.model.entity.ReqPaySign;
import com.sollario.mall.orders.model.entity.RespPayLimit;
import com.sollario.mall.orders.model.entity.paysolution.DeductibleItem;
import com.sollario.mall.orders.model.entity.paysolution.DeductibleResp;
import com.sollario.mall.orders.model.entity.paysolution.DeductionPayList;
import com.sollario.mall.orders.model.entity.paysolution.DedutibleList;
import com.sollario.mall.orders.model.entity.paysolution.ExpressOrder;
import com.sollario.mall.orders.model.entity.paysolution.OrderMatchTotal;
import com.sollario.mall.orders.model.entity.paysolution.ReqOrderDeductibleBySku;
import com.sollario.mall.orders.model.entity.paysolution.ReqValidity;
import com.sollario.mall.user.model.entity.response.RespBalance;

import java.util.ArrayList;
import java.util.List;

import app.order.OrderCacheProvider;
import com.sollario.mall.base.http.ResponseObserver;
import app.location.service.RxUtils;
import app.util.StringUtils;
import app.user.callback.BalanceCallback;
import app.navigation.address.UserProvider;

/**
 * Extends RxBasePresenter for its compositeDisposable, to which every network call here adds its
 * subscription.
 */
public class DeductibleManager extends RxBasePresenter {
    /**
     * Holds the instance last made by newInstance. getInstance returns null until newInstance has
     * run, and each newInstance call replaces it, so earlier holders keep a separate object with
     * its own state.
     */
    private static DeductibleManager instance;

    /**
     * Current deduction state that pay-time readers use. loadOptimalPaySolution or restoreSaved
     * replace it, and clearDeductible and setExpressSku edit it in place.
     */
    private DeductibleResp resp;
    /**
     * Pending or snapshot state, written by a successful checkPay or by saveCurrent.
     * getDeductibleItemPreferSaved reads it before resp.
     */
    private DeductibleResp savedResp;
    /**
     * Counts from loadCount and the available balance from loadBalance. All start at 0 and reset
     * sets them back to 0. buildCheckRequest also offers balance when balance is toggled on.
     */
    private int cardCount, couponCount, luckyMoneyCount, balance;
    /**
     * Status string of the last check-pay response, or "-1" when no response has arrived or the
     * response was null.
     */
    private String lastStatus = "-1";

    /**
     * Creates the compositeDisposable inherited from RxBasePresenter, which every request method
     * adds its subscription to.
     */
    public DeductibleManager() {
        compositeDisposable = new CompositeDisposable();
    }

    /**
     * Replaces the shared instance, so the previous one's resp, counts and balance are not carried
     * over.
     */
    public static DeductibleManager newInstance() {
        instance = new DeductibleManager();
        return instance;
    }

    public static DeductibleManager getInstance() {
        return instance;
    }

    /**
     * Looks in savedResp first and falls back to resp, so after a successful checkPay the checked
     * but not yet restored item wins. Returns null if neither holds a valid item of that type.
     */
    public DeductibleItem getDeductibleItemPreferSaved(int type) {
        DeductibleItem item = getSavedItem(type);
        if (item == null) {
            item = getDeductibleItem(type);
        }
        return item;
    }

    /**
     * Maps 3 to balance, 2 to card, 1 to coupon and 4 to lucky money. Returns null for any other
     * type, or when resp is missing or its checkStatus is not 0. The item's own checkStatus is not
     * tested here.
     */
    public DeductibleItem getDeductibleItem(int type) {
        if (resp != null && resp.getCheckStatus() == 0) {
            if (3 == type) {
                return resp.getBalance();
            } else if (2 == type) {
                return resp.getCard();
            } else if (1 == type) {
                return resp.getCoupon();
            } else if (4 == type) {
                return resp.getLuckyMoney();
            }
        }

        return null;
    }

    /**
     * Same mapping as getDeductibleItem, but read from savedResp.
     */
    public DeductibleItem getSavedItem(int type) {
        if (savedResp != null && savedResp.getCheckStatus() == 0) {
            if (3 == type) {
                return savedResp.getBalance();
            } else if (2 == type) {
                return savedResp.getCard();
            } else if (1 == type) {
                return savedResp.getCoupon();
            } else if (4 == type) {
                return savedResp.getLuckyMoney();
            }
        }

        return null;
    }

    /**
     * Rebuilds the request entries for one category from resp, so a check request can resend the
     * categories the user did not touch. Returns null when resp is absent or its checkStatus is
     * not 0, when the item is missing, and for balance (3) or any other type. Returns an empty
     * list when the item exists but has no entries.
     */
    private List<ReqValidity> buildValidityList(int type) {
        List<ReqValidity> reqValidityList = null;
        if (resp != null && resp.getCheckStatus() == 0) {
            if (2 == type) {
                if (resp.getCard() != null) {
                    List<DedutibleList> dedutibleLists = resp.getCard().getEpayList();
                    reqValidityList = new ArrayList<>();
                    if (dedutibleLists != null && dedutibleLists.size() > 0) {
                        for (DedutibleList dedutibleList : dedutibleLists) {
                            if (dedutibleList != null) {
                                if (!StringUtils.isEmpty(dedutibleList.getEpayId())) {
                                    try {
                                        // Cards use request type 3 and also send selectCount, the
                                        // sum of deductedCount over the entry's deduction list.
                                        // For example, counts 2 and 3 give 5.
                                        ReqValidity reqValidity = new ReqValidity(3, RSAEncryption.rsaSignPublicMall(dedutibleList.getEpayId()));
                                        reqValidity.setSelectCount(sumDeductedCount(dedutibleList.getDeductionList()));
                                        reqValidityList.add(reqValidity);
                                    } catch (Exception e) {
                                        Logger.e("SettleAccountsUtils", "getReqByDeductible  Card get: " + e.getMessage());
                                    }
                                }
                            }

                        }
                    }
                }
            } else if (1 == type) {
                if (resp.getCoupon() != null) {
                    List<DedutibleList> dedutibleLists = resp.getCoupon().getEpayList();
                    reqValidityList = new ArrayList<>();
                    if (dedutibleLists != null && dedutibleLists.size() > 0) {
                        for (DedutibleList dedutibleList : dedutibleLists) {
                            if (dedutibleList != null) {
                                if (!StringUtils.isEmpty(dedutibleList.getEpayId())) {
                                    try {
                                        // Coupons use request type 1 and send no selectCount.
                                        ReqValidity reqValidity = new ReqValidity(1, RSAEncryption.rsaSignPublicMall(dedutibleList.getEpayId()));
                                        reqValidityList.add(reqValidity);
                                    } catch (Exception e) {
                                        Logger.e("SettleAccountsUtils", "getReqByDeductible  Coupon get: " + e.getMessage());
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (4 == type) {//红包
                if (resp.getLuckyMoney() != null) {
                    List<DedutibleList> dedutibleLists = resp.getLuckyMoney().getEpayList();
                    reqValidityList = new ArrayList<>();
                    if (dedutibleLists != null && dedutibleLists.size() > 0) {
                        for (DedutibleList dedutibleList : dedutibleLists) {
                            if (dedutibleList != null) {
                                if (!StringUtils.isEmpty(dedutibleList.getEpayId())) {
                                    try {
                                        // Lucky money entries also use type 1, the same as
                                        // coupons. buildCheckRequest keeps them apart by putting
                                        // them in the lucky money list.
                                        ReqValidity reqValidity = new ReqValidity(1, RSAEncryption.rsaSignPublicMall(dedutibleList.getEpayId()));
                                        reqValidityList.add(reqValidity);
                                    } catch (Exception e) {
                                        Logger.e("SettleAccountsUtils", "getReqByDeductible  Coupon get: " + e.getMessage());
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return reqValidityList;
    }

    /**
     * checkPay follows each onItem or onFail with onComplete, but with a type outside 1 to 4 a
     * successful check calls neither. loadOptimalPaySolution calls only onComplete. All calls are
     * skipped when the callback is null.
     */
    public interface CheckCallback {
        void onItem(DeductibleItem item);

        /**
         * type here carries the failure status code, not a deduction type, and item may be null.
         */
        void onFail(int type, String showText, DeductibleItem item);

        void onComplete();
    }

    /**
     * Receives a count from loadCount or the available balance from loadBalance. Failures report
     * 0.
     */
    public interface CountCallback {
        void onResult(int count);
    }

    /**
     * Builds the check-pay request from the order cache string. The changed category takes the
     * caller's validities and the others are rebuilt from resp, so the server sees the whole
     * selection. The current balance deduction is resent unchanged unless balance is the changed
     * type. If anything throws, the error is logged and the request is returned as far as it was
     * built, or null if the constructor failed.
     */
    private ReqOrderDeductibleBySku buildCheckRequest(List<ReqValidity> validities, int type) {
        ReqOrderDeductibleBySku request = null;
        try {
            request = new ReqOrderDeductibleBySku(OrderCacheProvider.getInstance().getOrderCacheString());
            if (2 == type) {
                request.setCardList(validities);
                request.setBalance(getBalanceDeductionValue());
                request.setCouponList(buildValidityList(1));
                request.setLuckyMoneyList(buildValidityList(4));
            } else if (1 == type) {
                request.setCouponList(validities);
                request.setBalance(getBalanceDeductionValue());
                request.setCardList(buildValidityList(2));
                request.setLuckyMoneyList(buildValidityList(4));
            } else if (3 == type) {
                // Balance works as a toggle and ignores validities. If balance currently deducts
                // anything, 0 is sent to drop it, otherwise the full loaded balance is offered.
                // For example, balance 500 with deduction 0 sends 500, and with deduction 300 it
                // sends 0.
                request.setBalance(getBalanceDeductionValue() > 0 ? 0 : balance);
                request.setCardList(buildValidityList(2));
                request.setCouponList(buildValidityList(1));
                request.setLuckyMoneyList(buildValidityList(4));
            } else if (4 == type) {//红包
                request.setLuckyMoneyList(validities);
                request.setBalance(getBalanceDeductionValue());
                request.setCardList(buildValidityList(2));
                request.setCouponList(buildValidityList(1));
            }

        } catch (Exception e) {
            Logger.e("SettleAccountsUtils", "getReqByDeductible  : " + e.getMessage());
        }

        return request;
    }

    /**
     * Request carrying only the order cache string, used by the count loaders and
     * loadOptimalPaySolution.
     */
    public ReqOrderDeductibleBySku createBaseRequest() {
        return new ReqOrderDeductibleBySku(OrderCacheProvider.getInstance().getOrderCacheString());
    }

    /**
     * Adds up deductedCount over the list, and a null list gives 0.
     */
    private int sumDeductedCount(List<DeductionPayList> deductionLists) {
        int sum = 0;
        if (deductionLists != null) {
            for (DeductionPayList deductionPayList : deductionLists) {
                sum += deductionPayList.getDeductedCount();
            }
        }
        return sum;
    }

    /**
     * Turns each non-null record into a ProviderCardSku of skuId, deductionValue and
     * deductedCount. Null or empty input gives null rather than an empty list.
     */
    private List<ProviderCardSku> buildSkuList(List<DeductionPayList> deductionLists) {
        if (deductionLists == null || deductionLists.size() <= 0) {
            return null;
        }
        List<ProviderCardSku> providerCardSkuList = new ArrayList<>();
        for (DeductionPayList deductionPayList : deductionLists) {
            if (deductionPayList == null) {
                continue;
            }
            ProviderCardSku sku = new ProviderCardSku(deductionPayList.getSkuId(), deductionPayList.getDeductionValue(), deductionPayList.getDeductedCount());
            providerCardSkuList.add(sku);
        }
        return providerCardSkuList;
    }

    /**
     * Sends the changed selection to mall.order.check-pay.v2 and reports the result for the
     * requested type through callback. Success does not touch resp: the accepted response goes to
     * savedResp, so a caller commits it with restoreSaved or drops it with clearSaved. Failures
     * leave savedResp as it was.
     */
    public void checkPay(final CheckCallback callback, List<ReqValidity> reqValidityList, final int type) {
        try {
            ReqOrderDeductibleBySku reqOrderDeductibleBySku = buildCheckRequest(reqValidityList, type);
            compositeDisposable.add(RxHttpUtils.sharedInstance()
                    .postObject(reqOrderDeductibleBySku, "mall.order.check-pay.v2", new ResponseParser<ResponEntity<DeductibleResp>>() {
                        @Override
                        public ResponEntity<DeductibleResp> parse(String response) throws Exception {
                            ResponEntity<DeductibleResp> responEntity = HttpUtils.getInstance().getResponseOb(response, DeductibleResp.class);
                            return responEntity;
                        }
                    })
                    .compose(RxUtils.observableIoMain())
                    .subscribeWith(new ResponseObserver<ResponEntity<DeductibleResp>>() {
                        @Override
                        public void onNext(ResponEntity<DeductibleResp> responEntity) {
                            // Recorded before any branching, so getLastStatus reflects this
                            // response even when it failed.
                            lastStatus = responEntity != null ? responEntity.getStatus() : "-1";
                            if (responEntity != null && "0".equals(responEntity.getStatus())) {//0:success
                                if (responEntity.getObject() != null) {
                                    DeductibleItem deductibleItem = null;
                                    int statusCode = 0;
                                    String showText = null;
                                    // A top-level checkStatus of 0 means the whole combination
                                    // passed, and the item of the requested type is then reported.
                                    if (responEntity.getObject().getCheckStatus() == 0) {
                                        //success
                                        savedResp = responEntity.getObject();
                                        if (2 == type) {
                                            notifyItem(responEntity.getObject().getCard());
                                        } else if (1 == type) {
                                            notifyItem(responEntity.getObject().getCoupon());
                                        } else if (3 == type) {
                                            notifyItem(responEntity.getObject().getBalance());
                                        } else if (4 == type) {
                                            notifyItem(responEntity.getObject().getLuckyMoney());
                                        }
                                    } else {
                                        //fail
                                        if (2 == responEntity.getObject().getCheckStatus()) {//Card
                                            if (responEntity.getObject().getCard() != null) {
                                                statusCode = responEntity.getObject().getCard().getCheckStatus();
                                                showText = StringUtils.isEmpty(responEntity.getObject().getCard().getCheckMsg()) ? responEntity.getObject().getCheckMsg() : responEntity.getObject().getCard().getCheckMsg();
                                            }
                                        } else if (1 == responEntity.getObject().getCheckStatus()) {//Coupon
                                            if (responEntity.getObject().getCoupon() != null) {
                                                statusCode = responEntity.getObject().getCoupon().getCheckStatus();
                                                showText = StringUtils.isEmpty(responEntity.getObject().getCoupon().getCheckMsg()) ? responEntity.getObject().getCheckMsg() : responEntity.getObject().getCoupon().getCheckMsg();
                                            }
                                        } else {
                                            statusCode = responEntity.getObject().getCheckStatus();
                                            showText = responEntity.getObject().getCheckMsg();
                                        }

                                        // The item passed to onFail is the one for the requested
                                        // type, which may not be the category that failed. For
                                        // example, a coupon change rejected because of the card
                                        // reports the card's status with the coupon item.
                                        if (2 == type) {
                                            deductibleItem = responEntity.getObject().getCard();
                                        } else if (1 == type) {
                                            deductibleItem = responEntity.getObject().getCoupon();
                                        } else if (3 == type) {
                                            deductibleItem = responEntity.getObject().getBalance();
                                        } else if (4 == type) {
                                            deductibleItem = responEntity.getObject().getLuckyMoney();
                                        }
                                        notifyFail(statusCode, showText, deductibleItem);
                                    }
                                } else {
                                    // Status "0" with no body is reported as -1.
                                    notifyFail(-1, null, null);
                                }
                            } else {
                                try {
                                    if (responEntity != null) {
                                        // A non-zero status string is parsed as the failure code.
                                        // A non-numeric string throws and is reported as -1 below.
                                        notifyFail(Integer.valueOf(responEntity.getStatus()), responEntity.getMsg(), null);
                                    } else {
                                        notifyFail(-1, null, null);
                                    }
                                } catch (Exception e) {
                                    Logger.e("SettleAccountsUtils", "ValiditySolution onNext  : " + e.getMessage());
                                    notifyFail(-1, null, null);
                                }

                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Logger.e("SettleAccountsUtils", "getOrderCardMatchTotal onError：" + e.getMessage());

                            notifyFail(-1, null, null);
                            // This request is removed from the disposables both on error and on
                            // completion; other requests still pending in this presenter stay.
                            compositeDisposable.remove(this);
                        }

                        // Each notifier calls the callback's result method and then onComplete on
                        // the same callback.
                        private void notifyItem(DeductibleItem item) {
                            if (callback != null) {
                                callback.onItem(item);

                                callback.onComplete();
                            }
                        }

                        private void notifyFail(int status, String showText, DeductibleItem item) {
                            if (callback != null) {
                                callback.onFail(status, showText, item);
                                callback.onComplete();
                            }
                        }

                        @Override
                        public void onComplete() {
                            compositeDisposable.remove(this);
                        }
                    }));
        } catch (Exception e) {
            Logger.e("SettleAccountsUtils", "ValiditySolution Exception：" + e.getMessage());
        }
    }

    /**
     * "-1" until a check-pay response arrives, after reset, or when the response was null.
     */
    public String getLastStatus() {
        return lastStatus;
    }

    /**
     * Express SKU of resp, or null when resp is null.
     */
    public ExpressOrder getExpressSku() {
        return resp != null ? resp.getExpressSku() : null;
    }

    /**
     * Returns count times price only when both are positive, otherwise 0. For example, count 2 at
     * price 600 gives 1200, and count 0 gives 0.
     */
    public int getExpressTotal() {
        if (resp != null && resp.getExpressSku() != null) {
            int price = resp.getExpressSku().getPrice();
            int count = resp.getExpressSku().getCount();
            if (count > 0 && price > 0) {
                return count * price;
            }
        }

        return 0;
    }

    /**
     * True only when resp has an express SKU with this skuId.
     */
    public boolean isExpressSku(int skuId) {
        if (resp != null && resp.getExpressSku() != null) {
            int id = resp.getExpressSku().getSkuId();
            if (skuId == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Ignores null. Otherwise stores the SKU on resp, creating a new DeductibleResp if there is
     * none, so the express SKU can be set before any deduction result loads.
     */
    public void setExpressSku(ExpressOrder sku) {
        if (sku != null) {
            if (resp == null) {
                resp = new DeductibleResp();
            }
            resp.setExpressSku(sku);
        }
    }

    /**
     * Copies the reference, not the object. Until resp is replaced, changes made through
     * clearDeductible or setExpressSku also show in savedResp.
     */
    public void saveCurrent() {
        this.savedResp = this.resp;
    }

    /**
     * Commits savedResp only when its checkStatus is 0, then clears it. Otherwise resp and
     * savedResp stay as they are.
     */
    public void restoreSaved() {
        if (savedResp != null && savedResp.getCheckStatus() == 0) {
            this.resp = savedResp;
            savedResp = null;
        }
    }

    /**
     * Posts to the card count tag and stores the result in cardCount (slot 0).
     */
    public void loadCardCount(final CountCallback callback) {
        loadCount("mall.order.card.match-total.v2", 0, callback);
    }

    public int getCardCount() {
        return cardCount;
    }

    /**
     * Same as loadCardCount, for coupons in slot 1.
     */
    public void loadCouponCount(final CountCallback callback) {
        loadCount("mall.order.coupon-count.v2", 1, callback);
    }

    public int getCouponCount() {
        return couponCount;
    }

    /**
     * Same as loadCardCount, for lucky money in slot 2.
     */
    public void loadLuckyMoneyCount(final CountCallback callback) {
        loadCount("mall.order.lucky-money-count", 2, callback);
    }

    /** which: 0 cards, 1 coupons, 2 lucky money. */
    private void storeCount(int which, int count) {
        if (which == 0) {
            cardCount = count;
        } else if (which == 1) {
            couponCount = count;
        } else {
            // Any which other than 0 and 1 lands here.
            luckyMoneyCount = count;
        }
    }

    /**
     * Posts a base request under tag and passes the total to notifyResult, which stores it by slot
     * before calling back. A non-zero status, a null body or a network error stores and reports 0.
     */
    private void loadCount(String tag, final int which, final CountCallback callback) {
        try {
            ReqOrderDeductibleBySku reqOrderDeductibleBySku = createBaseRequest();
            compositeDisposable.add(RxHttpUtils.sharedInstance()
                    .postObject(reqOrderDeductibleBySku, tag, new ResponseParser<ResponEntity<OrderMatchTotal>>() {
                        @Override
                        public ResponEntity<OrderMatchTotal> parse(String response) throws Exception {
                            return HttpUtils.getInstance().getResponseOb(response, OrderMatchTotal.class);
                        }
                    })
                    .compose(RxUtils.observableIoMain())
                    .subscribeWith(new ResponseObserver<ResponEntity<OrderMatchTotal>>() {
                        @Override
                        public void onNext(ResponEntity<OrderMatchTotal> responEntity) {
                            // For example, status "0" with total 7 gives 7, while status "1" gives
                            // 0 even when a body is present.
                            boolean ok = responEntity != null && "0".equals(responEntity.getStatus()) && responEntity.getObject() != null;//0:success
                            notifyResult(ok ? responEntity.getObject().getTotal() : 0);
                        }

                        @Override
                        public void onError(Throwable e) {
                            Logger.e("SettleAccountsUtils", tag + " onError：" + e.getMessage());
                            notifyResult(0);
                        }

                        private void notifyResult(int count) {
                            storeCount(which, count);
                            if (callback != null) {
                                callback.onResult(count);
                            }
                        }

                        // This request is not removed from the disposables here, unlike in checkPay.
                        @Override
                        public void onComplete() {

                        }
                    }));
        } catch (Exception e) {
            Logger.e("SettleAccountsUtils", tag + " Exception：" + e.getMessage());
            // This path reports 0 without calling storeCount, so the stored count keeps its
            // previous value.
            if (callback != null) {
                callback.onResult(0);
            }
            e.printStackTrace();
        }
    }

    public int getLuckyMoneyCount() {
        return luckyMoneyCount;
    }

    /**
     * Asks UserProvider for the balance and stores its availableAmount. A null response keeps and
     * reports the previous balance, and an exception reports 0 without changing it.
     */
    public void loadBalance(final CountCallback callback) {
        try {
            UserProvider.getInstance().requestCoupons(new BalanceCallback() {
                @Override
                public void onBalanceLoaded(RespBalance resp) {
                    if (resp != null) {
                        balance = resp.getAvailableAmount();
                    }
                    if (callback != null) {
                        callback.onResult(balance);
                    }
                }
            });
        } catch (Exception e) {
            Logger.e("SettleAccountsUtils", "LoadCouponMatchNum Exception：" + e.getMessage());
            if (callback != null) {
                callback.onResult(0);
            }
            e.printStackTrace();
        }
    }

    public int getBalance() {
        return balance;
    }

    /**
     * Deduction value of resp's balance item, returned only when resp and the item both have
     * checkStatus 0 and deduction info is present, otherwise 0. The card, coupon and lucky money
     * getters below apply the same rule to their own items.
     */
    public int getBalanceDeductionValue() {
        if (resp != null && resp.getCheckStatus() == 0) {
            if (resp.getBalance() != null && resp.getBalance().getDeductionInfo() != null && resp.getBalance().getCheckStatus() == 0) {
                return resp.getBalance().getDeductionInfo().getDeductionValue();
            }
        }

        return 0;
    }

    public int getCardDeductionValue() {
        if (resp != null && resp.getCheckStatus() == 0) {
            if (resp.getCard() != null && resp.getCard().getDeductionInfo() != null && resp.getCard().getCheckStatus() == 0) {
                return resp.getCard().getDeductionInfo().getDeductionValue();
            }
        }

        return 0;
    }

    public int getCouponDeductionValue() {
        if (resp != null && resp.getCheckStatus() == 0) {
            if (resp.getCoupon() != null && resp.getCoupon().getDeductionInfo() != null && resp.getCoupon().getCheckStatus() == 0) {
                return resp.getCoupon().getDeductionInfo().getDeductionValue();
            }
        }

        return 0;
    }

    public int getLuckyMoneyDeductionValue() {
        if (resp != null && resp.getCheckStatus() == 0) {
            if (resp.getLuckyMoney() != null && resp.getLuckyMoney().getDeductionInfo() != null && resp.getLuckyMoney().getCheckStatus() == 0) {
                return resp.getLuckyMoney().getDeductionInfo().getDeductionValue();
            }
        }

        return 0;
    }

    /**
     * Nulls the chosen item on resp in place, and savedResp loses it too when saveCurrent made
     * them the same object. Unknown types and a null resp do nothing.
     */
    public void clearDeductible(int type) {
        if (3 == type) {//balance
            if (resp != null) {
                resp.setBalance(null);
            }
        } else if (2 == type) {//card
            if (resp != null) {
                resp.setCard(null);
            }
        } else if (1 == type) {//Coupon
            if (resp != null) {
                resp.setCoupon(null);
            }
        } else if (4 == type) {//红包
            if (resp != null) {
                resp.setLuckyMoney(null);
            }
        }
    }

    /**
     * Asks mall.order.optimal-pay.v2 for the best combination. resp is replaced only when the
     * status is "0" and the body's checkStatus is 0, and any other outcome keeps the old resp.
     * onComplete is the only callback made, on success, failure or error alike, so callers read
     * the outcome from the getters.
     */
    public void loadOptimalPaySolution(final CheckCallback callback) {
        try {
            ReqOrderDeductibleBySku reqOrderDeductibleBySku = createBaseRequest();
            compositeDisposable.add(RxHttpUtils.sharedInstance()
                    .postObject(reqOrderDeductibleBySku, "mall.order.optimal-pay.v2", new ResponseParser<ResponEntity<DeductibleResp>>() {
                        @Override
                        public ResponEntity<DeductibleResp> parse(String response) throws Exception {
                            ResponEntity<DeductibleResp> responEntity = HttpUtils.getInstance().getResponseOb(response, DeductibleResp.class);
                            return responEntity;
                        }
                    })
                    .compose(RxUtils.observableIoMain())
                    .subscribeWith(new ResponseObserver<ResponEntity<DeductibleResp>>() {
                        @Override
                        public void onNext(ResponEntity<DeductibleResp> responEntity) {
                            if (responEntity != null) {
                                if ("0".equals(responEntity.getStatus())) {//0:success
                                    if (responEntity.getObject() != null) {
                                        if (responEntity.getObject().getCheckStatus() == 0) {
                                            resp = responEntity.getObject();
                                        }
                                    }
                                }
                            }

                            if (callback != null) {
                                callback.onComplete();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Logger.e("SettleAccountsUtils", "getOrderCardMatchTotal onError：" + e.getMessage());

                            if (callback != null) {
                                callback.onComplete();
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    }));
        } catch (Exception e) {
            Logger.e("SettleAccountsUtils", "getOptimalPaysolution Exception：" + e.getMessage());
        }
    }

    /**
     * Builds pay entries from one category's epay list, requiring checkStatus 0 on both resp and
     * the item. Returns null when there is nothing to build.
     */
    public List<PayDedutibleItem> getPayDeductibleItems(int type) {
        List<DedutibleList> dedutibleLists = null;
        if (resp != null && resp.getCheckStatus() == 0) {
            if (2 == type) {//card
                if (resp.getCard() != null && resp.getCard().getCheckStatus() == 0) {
                    dedutibleLists = resp.getCard().getEpayList();
                }
            } else if (1 == type) {//coupon
                if (resp.getCoupon() != null && resp.getCoupon().getCheckStatus() == 0) {
                    dedutibleLists = resp.getCoupon().getEpayList();
                }
            } else if (3 == type) {//balance
                if (resp.getBalance() != null && resp.getBalance().getCheckStatus() == 0) {
                    dedutibleLists = resp.getBalance().getEpayList();
                }
            } else if (4 == type) {//红包
                if (resp.getLuckyMoney() != null && resp.getLuckyMoney().getCheckStatus() == 0) {
                    dedutibleLists = resp.getLuckyMoney().getEpayList();
                }
            }
        }

        if (dedutibleLists == null || dedutibleLists.size() <= 0) {
            return null;
        }

        List<PayDedutibleItem> items = new ArrayList<>();
        for (DedutibleList dedutibleList : dedutibleLists) {
            if (dedutibleList == null) {
                continue;
            }

            PayDedutibleItem item = new PayDedutibleItem();
            try {
                if (2 == type) {
                    // Cards get type 3, and coupons and lucky money get type 1, each with the
                    // signed epayId. Balance (3) matches none of these branches, so its entries
                    // carry only the SKU list.
                    item.setType(3);
                    item.setContent(RSAEncryption.rsaSignPublicMall(dedutibleList.getEpayId()));
                } else if (1 == type) {
                    item.setType(1);
                    item.setContent(RSAEncryption.rsaSignPublicMall(dedutibleList.getEpayId()));
                } else if (4 == type) {
                    item.setType(1);//coupon
                    item.setContent(RSAEncryption.rsaSignPublicMall(dedutibleList.getEpayId()));
                }
                item.setSkuList(buildSkuList(dedutibleList.getDeductionList()));
                items.add(item);
            } catch (Exception e) {
                Logger.e("SettleAccountsUtils", "getPayInfo " + e.getMessage());
            }
        }

        return items;
    }

    /**
     * Adds one sign per present item, in the order card, coupon, balance, lucky money, with codes
     * 4, 3, 2 and 5. Items are included whatever their own checkStatus. Returns null when resp's
     * checkStatus is not 0 or resp has no item.
     */
    public List<ReqPaySign> getPaySignList() {
        if (resp != null && resp.getCheckStatus() == 0) {
            if (resp.getCard() != null || resp.getCoupon() != null || resp.getBalance() != null || resp.getLuckyMoney() != null) {
                List<ReqPaySign> paySigns = new ArrayList<>();
                if (resp.getCard() != null) {
                    paySigns.add(new ReqPaySign(4, resp.getCard().getSign()));
                }

                if (resp.getCoupon() != null) {
                    paySigns.add(new ReqPaySign(3, resp.getCoupon().getSign()));
                }

                if (resp.getBalance() != null) {
                    paySigns.add(new ReqPaySign(2, resp.getBalance().getSign()));
                }
                if (resp.getLuckyMoney() != null) {
                    paySigns.add(new ReqPaySign(5, resp.getLuckyMoney().getSign()));
                }

                return paySigns;
            }
        }
        return null;
    }

    /**
     * Optimal text of resp's item of that type, or null when resp's checkStatus is not 0, the type
     * is unknown or the item is absent.
     */
    public String getOptimalText(int type) {
        if (resp != null && resp.getCheckStatus() == 0) {
            DeductibleItem item = null;
            if (2 == type) {//card
                item = resp.getCard();
            } else if (1 == type) {//coupon
                item = resp.getCoupon();
            } else if (3 == type) {//balance
                item = resp.getBalance();
            } else if (4 == type) {//红包
                item = resp.getLuckyMoney();
            }

            if (item != null) {
                return item.getOptimalText();
            }

        }

        return null;
    }

    /**
     * Afterwards getDeductibleItemPreferSaved falls back to resp and restoreSaved does nothing.
     */
    public void clearSaved() {
        this.savedResp = null;
    }

    /**
     * Pay limit from resp, or null. Unlike most readers here, it does not require checkStatus 0.
     */
    public RespPayLimit getPayLimit() {
        return resp != null ? resp.getPayLimit() : null;
    }

    /**
     * Returns every field to its starting value. Requests already in flight are not cancelled, so
     * a late response can still write resp, savedResp, lastStatus or the counts.
     */
    public void reset() {
        resp = null;
        savedResp = null;
        cardCount = 0;
        couponCount = 0;
        luckyMoneyCount = 0;
        balance = 0;
        lastStatus = "-1";
    }
}
