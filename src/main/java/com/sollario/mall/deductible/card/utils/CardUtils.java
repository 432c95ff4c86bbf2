/*
 * Gathers the card-payment helpers. Static builders turn user input or checked deduction results
 * into RSA-processed ReqValidity requests, CardPay entries and a short deduction summary. Instance
 * methods call the card endpoints and report through the callback interfaces declared at the end.
 * Each direct network call builds a request, parses the reply with HttpUtils, composes with
 * RxUtils.observableIoMain and adds the subscription to the compositeDisposable made in the
 * constructor. A reply counts as success only when its status is "0". updateCardToken also stores
 * or clears the token held by CardStateHolder.
 */
package com.sollario.mall.deductible.card.utils;

import android.content.Context;

import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.base.encryption.Md5;
import com.rensarix.baselibrary.base.encryption.RSAEncryption;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.NetSubscriber;
import com.sollario.mall.base.mvp.RxBasePresenter;
import com.sollario.mall.base.utils.PriceFormatter;
import com.sollario.mall.deductible.card.model.enity.local.CardPay;
import com.sollario.mall.deductible.card.model.enity.request.ReqOrderCardMatch;
import com.sollario.mall.deductible.card.model.enity.response.CardAuthToken;
import com.sollario.mall.deductible.card.model.enity.response.CardCount;
import com.sollario.mall.deductible.card.model.enity.response.CardDetail;
import com.sollario.mall.deductible.card.model.enity.response.CardList;
import com.sollario.mall.deductible.card.model.enity.response.CategoryInfo;
import com.sollario.mall.deductible.card.provider.enity.ProviderCardSku;
import com.sollario.mall.orders.model.entity.paysolution.DeductibleItem;
import com.sollario.mall.orders.model.entity.paysolution.DeductionPayList;
import com.sollario.mall.orders.model.entity.paysolution.DedutibleList;
import com.sollario.mall.orders.model.entity.paysolution.ExtraInfo;
import com.sollario.mall.orders.model.entity.paysolution.ReqOrderDeductibleBySku;
import com.sollario.mall.orders.model.entity.paysolution.ReqValidity;
import com.sollario.mall.orders.utils.DeductibleManager;

import app.order.DeductibleProvider;
import app.location.service.RxUtils;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//通用工具类
public class CardUtils extends RxBasePresenter {
    /**
     * Set on the first getInstance call and returned by every later one.
     */
    public static CardUtils instance;

    public CardUtils() {
        // Every fetch method adds its subscription to this inherited compositeDisposable, so it
        // must exist before any request is made.
        compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
    }

    /**
     * Picks the first non-empty credential in a fixed order and sends it RSA-processed with a type
     * code: uniqueCode gives type 3, cardNo type 1, unionNo plus password type 2, and encPassword
     * type 4. Later inputs are ignored once an earlier one qualifies. If none qualifies, the
     * request comes back with type and content unset. An exception, such as a failing RSA call, is
     * logged and becomes a null return, so callers must check for null.
     */
    public static ReqValidity buildReqValidity(String cardNo, String unionNo, String password,String uniqueCode,String encPassword){
        try {
            ReqValidity reqValidity = new ReqValidity();
            //优先使用uniqueCode查询
            if (!StringUtils.isEmpty(uniqueCode)) {
                reqValidity.setType(3);
                reqValidity.setContent(RSAEncryption.rsaSignPublicMall(uniqueCode));
            }else if (!StringUtils.isEmpty(cardNo)) { //使用cardNo
                reqValidity.setType(1);
                reqValidity.setContent(RSAEncryption.rsaSignPublicMall(cardNo));
            } else if (!StringUtils.isEmpty(unionNo) && !StringUtils.isEmpty(password)) { //使用unionNo和密码
                reqValidity.setType(2);
                // The union number and the Md5.getVal_UTF8 value of the password are joined with
                // "|" before encryption. For unionNo "U1", the signed text is "U1|" followed by
                // that hash.
                String unionSecret = unionNo + "|" + Md5.getVal_UTF8(password);
                reqValidity.setContent(RSAEncryption.rsaSignPublicMall(unionSecret));
            }else if (!StringUtils.isEmpty(encPassword)) {
                reqValidity.setType(4);
                reqValidity.setContent(RSAEncryption.rsaSignPublicMall(encPassword));
            }

            return reqValidity;
        } catch (Exception e) {
            Logger.e("CardUtils",e.getMessage());
        }
        return null;
    }

    /**
     * Sums the deductions of a passed check into one summary. Rows under display type 1 add their
     * deducted count as tickets, types 2 and 3 add their deducted recharge, and type 4 adds its
     * deducted count as gift packs. Any other display type is ignored. Returns an empty string
     * when the item is null, its checkStatus is not 0, or it has no epay entries.
     */
    public static CharSequence buildDeductionText(DeductibleItem deductibleItem) {
        CharSequence deductionText = "";
        if(deductibleItem!=null && deductibleItem.getCheckStatus() ==0){
            List<DedutibleList> deductionInfoDataList = deductibleItem.getEpayList();
            if(deductionInfoDataList==null || deductionInfoDataList.size()<=0 ){
                return deductionText;
            }

            int giftCount = 0;
            int rechargeCount = 0;
            int couponCount =0;
            // The display type is read from each entry's ExtraInfo and applies to all of that
            // entry's deduction rows. An entry without ExtraInfo or without rows adds nothing.
            for (DedutibleList deductionInfoData : deductionInfoDataList) {
                if(deductionInfoData==null) {
                    continue;
                }

                List<DeductionPayList> deductionPayLists = deductionInfoData.getDeductionList();
                ExtraInfo extraInfo = deductionInfoData.getExtraInfo();
                if(extraInfo!=null && deductionPayLists!=null) {
                    for (DeductionPayList deductionPayList : deductionPayLists) {
                        if(deductionPayList==null) {
                            continue;
                        }
                        switch (extraInfo.getDisplayType()) {
                            case 1:
                                //票类型
                                couponCount = couponCount + deductionPayList.getDeductedCount();
                                break;
                            case 2:
                            case 3:
                                rechargeCount = rechargeCount + deductionPayList.getDeductedRecharge();
                                break;
                            case 4:
                                //礼包类型
                                giftCount = giftCount + deductionPayList.getDeductedCount();
                                break;
                        }
                    }
                }
            }

            // Non-zero totals are appended in the fixed order tickets, recharge, gifts, with "+"
            // only between parts. For 2 tickets, no recharge and 1 gift, the result is "2张票+1份礼包".
            if(couponCount!=0) {
                if(deductionText.length()==0) {
                    deductionText = couponCount+"张票";
                }else{
                    deductionText = deductionText+"+"+couponCount+"张票";
                }
            }
            if(rechargeCount!=0) {
                if(deductionText.length()==0) {
                    // The recharge total is formatted by PriceFormatter with the arguments shown
                    // rather than printed as a raw number.
                    deductionText = PriceFormatter.getInstance().formatPrice(rechargeCount, 6, 10);
                }else{
                    deductionText = deductionText+"+"+PriceFormatter.getInstance().formatPrice(rechargeCount, 6, 10);
                }
            }

            if(giftCount!=0){
                if(deductionText.length()==0) {
                    deductionText = giftCount+"份礼包";
                }else{
                    deductionText = deductionText+"+"+giftCount+"份礼包";
                }
            }
        }
        return deductionText;
    }

    /**
     * True only for the category id "10000". Comparing from the literal makes a null id return
     * false, but a null categoryInfo throws NullPointerException.
     */
    public static boolean isDefaultCategory(CategoryInfo categoryInfo) {
        if("10000".equals(categoryInfo.getCategoryId())){
            return true;
        }else {
            return false;
        }
    }

    /**
     * True when the blacklist type is 1 and the blacklist is null or empty. Any other type returns
     * false, whatever the list holds.
     */
    public static boolean isEmptyBlackListCategory(CategoryInfo categoryInfo) {
        if( categoryInfo.getCategoryBlackListType()==1 && (categoryInfo.getCategoryBlackList() == null  || categoryInfo.getCategoryBlackList().size()==0)){
            return true;
        }else {
            return false;
        }
    }

    /**
     * Unlike the builders, this lets an RSAEncryption exception reach the caller.
     */
    public static String encryptCardNo(String noPwd) throws Exception {
        return RSAEncryption.rsaSignPublicMall(noPwd);
    }

    /**
     * Turns each selected CardPay into a type 3 request carrying its RSA-processed unique card id,
     * keeping list order. A null list gives null. An exception for any card, including a null
     * unique id reaching equals, discards the whole list and returns null.
     */
    public static List<ReqValidity> buildReqValidityList(List<CardPay> cardPayList, String lastCardUniqueCode) {
        if(cardPayList==null) {
            return null;
        }
        try {

            List<ReqValidity> reqValidityList = new ArrayList<>();
            for (CardPay cardPay : cardPayList) {
                ReqValidity reqValidity = new ReqValidity(3, RSAEncryption.rsaSignPublicMall(cardPay.getUniqueCardId())) ;
                // The chosen count is sent only for cards whose canSelectCount is 1; other cards
                // leave selectCount unset.
                if(cardPay.getCanSelectCount()==1) {
                    reqValidity.setSelectCount(cardPay.getDeductedCount());
                }
                // Cards whose unique id equals lastCardUniqueCode are flagged 1 and all others 0.
                // A null lastCardUniqueCode flags none, and duplicate ids are all flagged.
                if(cardPay.getUniqueCardId().equals(lastCardUniqueCode)) {
                    reqValidity.setIsLastChange(1);
                }else{
                    reqValidity.setIsLastChange(0);
                }
                reqValidityList.add(reqValidity);
            }

            return reqValidityList;
        } catch (Exception e) {
            Logger.e("CardUtils","getCardInfo Exception:" + e.getMessage());
            return null;
        }
    }

    /**
     * Rebuilds CardPay entries from a check result. Returns null for a null item, a non-zero
     * checkStatus or an empty epay list. It skips null entries and entries whose own checkStatus
     * is non-zero, so the result may be an empty list.
     */
    public static List<CardPay> buildCardPayList(DeductibleItem deductibleItem){
        if(deductibleItem==null || deductibleItem.getCheckStatus()!=0) {
            return null;
        }

        List<DedutibleList> deductionInfoDataList = deductibleItem.getEpayList();
        if(deductionInfoDataList==null || deductionInfoDataList.size()<=0 ){
            return null;
        }

        List<CardPay> cardPayList = new ArrayList<>();
        for (DedutibleList deductionInfoData : deductionInfoDataList) {
            if(deductionInfoData == null || deductionInfoData.getCheckStatus() != 0){
                continue;
            }
            CardPay card = new CardPay();
            card.setCardNum(deductionInfoData.getEpayNumber());
            card.setUniqueCardId(deductionInfoData.getEpayId());
            card.setCheckMsg(deductionInfoData.getCheckMsg());
            card.setCanSelectCount(deductionInfoData.getCanSelectCount());
            card.setDeductionValue(deductionInfoData.getDeductedValue());
            // deductedCount is the sum over the entry's rows, with one ProviderCardSku per row;
            // rows with counts 1 and 2 give 3 and two skus. When the entry has no row list,
            // neither deductedCount nor skuList is set.
            int deductionCount = 0;
            List<ProviderCardSku> skus = new ArrayList<>();
            List<DeductionPayList> deductionPayLists = deductionInfoData.getDeductionList();
            if(deductionPayLists!=null){
                for (DeductionPayList deductionPayList : deductionPayLists) {
                    deductionCount = deductionCount + deductionPayList.getDeductedCount();
                    ProviderCardSku sku = new ProviderCardSku(deductionPayList.getSkuId(), deductionPayList.getDeductionValue(), deductionPayList.getDeductedCount());
                    skus.add(sku);
                }
                card.setDeductedCount(deductionCount);
                card.setSkuList(skus);
            }

            cardPayList.add(card);

        }

        return cardPayList;

    }

    public static CardUtils getInstance(){
        // Creates the instance on the first call and reuses it afterwards.
        if(instance ==null) {
            instance = new CardUtils();
        }
        return instance;
    }

    /**
     * Requests the user's card count with an empty parameter string and reports the parsed
     * CardCount through the callback. Unlike the other requests, it builds a new RxHttpUtils
     * rather than using sharedInstance. The int result is 0 on every path and does not carry the
     * count.
     */
    public int fetchCardCount(final CardCountCallback callback){
        Logger.i("CardUtils", "fetchCardCount");

        try{
           String postName = "mall.user.card.count";
            compositeDisposable.add(
                    new RxHttpUtils().getAsync("", postName, new ResponseParser<ResponEntity<CardCount>>() {
                        @Override
                        public ResponEntity<CardCount> parse(String response) throws Exception {
                            return HttpUtils.getInstance().getResponseOb(response, CardCount.class);
                        }
                    }).compose(RxUtils.observableIoMain()).subscribeWith(new NetSubscriber<ResponEntity<CardCount>>() {
                        // Transport or parsing failures reach onOtherError and are reported as
                        // code "-1" with the generic retry message. Server error codes go through
                        // onErrorCode with their own code and message.
                        @Override
                        public void onOtherError(Throwable e) {
                            Logger.e("CardUtils","fetchCardCount onDefaultError:"+e.getMessage());
                            if (callback != null) {
                                callback.onFailure("-1", "系统异常，请重试");
                            }
                        }

                        @Override
                        public void onErrorCode(String code, String msg) {
                            Logger.e("CardUtils","fetchCardCount onNetWorkError:"+msg);
                            if (callback != null) {
                                callback.onFailure(code, msg);
                            }
                        }

                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onNext(ResponEntity<CardCount> response) {
                            // The reply is dropped when no callback was given. Otherwise status
                            // "0" passes the object on, and any other status passes the server's
                            // status and msg.
                            if (callback != null) {
                                if ( response != null  ) {
                                       if ("0".equals(response.getStatus())) {
                                            callback.onSuccess(response.getObject());
                                        } else {
                                            callback.onFailure(response.getStatus(),response.getMsg());
                                        }
                                }else {
                                    callback.onFailure("-1", "系统异常，请重试");
                                }
                            }
                        }
                    })
            );

        }catch (Exception e){
            // Covers exceptions thrown while building or subscribing, reported as the same "-1"
            // failure.
            Logger.e("CardUtils","fetchCardCount Exception:" + e.getMessage());
            if(callback!=null) {
                callback.onFailure("-1", "系统异常，请重试");
            }
        }

        return 0;
    }

    /**
     * Loads one page of the user's cards filtered by showState. For showState 1, pageNum 2 and
     * pageSize 20, the query sent is "validFlag=1&pageNum=2&pageSize=20".
     */
    public void fetchCardList(int showState, int pageNum, int pageSize, final CardListCallback callback) {
        Logger.i("CardUtils", "fetchCardList :");

        try {
            String url = "mall.user.card.list";

            String data = "validFlag=" + showState + "&pageNum=" + pageNum + "&pageSize=" + pageSize;
            compositeDisposable.add(
                    RxHttpUtils.sharedInstance().
                            getAsync(data, url, new ResponseParser<ResponEntity<CardList>>() {
                                @Override
                                public ResponEntity<CardList> parse(String response) throws Exception {
                                    // The TypeToken gives the parser the full List<CardList> type,
                                    // so the reply is read as a list and returned through
                                    // getObjectList.
                                    return HttpUtils.getInstance().getResponseListOb(response, CardList.class, new com.google.gson.reflect.TypeToken<List<CardList>>() {
                                    }.getType());
                                }
                            }).
                            compose(RxUtils.observableIoMain()).subscribeWith(new NetSubscriber<ResponEntity<CardList>>() {
                        // Both error callbacks here report "-1" and a null message. Only a reply
                        // with a non-"0" status carries the server's code and message.
                        @Override
                        public void onOtherError(Throwable e) {
                            Logger.e("CardUtils","fetchCardList onDefaultError" + e.getMessage());
                            if (callback != null) {
                                callback.onFailure("-1", null);
                            }
                        }

                        @Override
                        public void onErrorCode(String code, String msg) {
                            Logger.e("CardUtils","fetchCardList onNetWorkError" + msg);
                            if (callback != null) {
                                callback.onFailure("-1", null);
                            }
                        }

                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onNext(ResponEntity<CardList> response) {
                            // Callback checks are made inside each branch, so a null reply is
                            // logged even when no callback was given.
                            if (response != null) {
                                if ("0".equals(response.getStatus())) {
                                    if(callback!=null) {
                                        callback.onSuccess(response.getObjectList());
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.onFailure(response.getStatus(), response.getMsg());
                                    }
                                }
                            } else {
                                if (callback != null) {
                                    callback.onFailure("-1", null);
                                }
                                Logger.e("CardUtils", "fetchCardList onNext:" + "无响应");
                            }
                        }
                    })

            );
        } catch (Exception e) {

            Logger.e("CardUtils","fetchCardList Exception" + e.getMessage());
            if(callback!=null) {
                callback.onFailure("-1", null);
            }
        }

    }

    /**
     * Drops one "市" only when it is the last character: "X市" becomes "X" and "市市" becomes "市". A
     * "市" elsewhere, a null and an empty string come back unchanged.
     */
    public String trimCitySuffix(String city) {
        if(!StringUtils.isEmpty(city)) {
            int cityIndex = city.lastIndexOf("市");
            if(cityIndex == city.length()-1) {
                city = city.substring(0,cityIndex);
            }
        }

        return city;

    }

    /**
     * Asks the server which cards fit the current pre-order, sending the pre-order id from
     * DeductibleProvider together with the given requests. Without a pending sku request, it
     * reports failure and sends nothing. A successful reply hands the parsed card list to the
     * callback.
     */
    public void fetchOrderMatchCards(List<ReqValidity> cardList, final OrderMatchCallback callback) {
        Logger.i("CardUtils","fetchOrderMatchCard");
        try{
            //获取商品信息
            ReqOrderDeductibleBySku reqOrderDeductibleBySku = DeductibleProvider.getInstance().getReqObjectBySku();
            if(reqOrderDeductibleBySku==null) {
                if(callback!=null) {
                    callback.onFailure("-1", "系统异常，请重试");
                }

                return;
            }

            ReqOrderCardMatch reqOrderCardMatch = new ReqOrderCardMatch(reqOrderDeductibleBySku.getPreOrderId(), cardList);

            compositeDisposable.add(
                    RxHttpUtils.sharedInstance().postObject(reqOrderCardMatch, "mall.order.card.match.v2", new ResponseParser<ResponEntity<CardList>>() {
                        @Override
                        public ResponEntity<CardList> parse(String response) throws Exception {
                            return HttpUtils.getInstance().getResponseListOb(response, CardList.class, new com.google.gson.reflect.TypeToken<List<CardList>>() {
                            }.getType());
                        }
                    }).compose(RxUtils.observableIoMain()).subscribeWith(new NetSubscriber<ResponEntity<CardList>>() {
                        @Override
                        public void onOtherError(Throwable e) {
                            Logger.e("CardUtils","fetchOrderMatchCard onDefaultError:"+e.getMessage());
                            if (callback != null) {
                                callback.onFailure("-1", "系统异常，请重试");
                            }
                        }

                        @Override
                        public void onErrorCode(String code, String msg) {
                            Logger.e("CardUtils","fetchOrderMatchCard onNetWorkError:"+msg);
                            if (callback != null) {
                                callback.onFailure(code, msg);
                            }
                        }

                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onNext(ResponEntity<CardList> response) {
                            // Nothing is reported when the callback is null. Status "0" yields the
                            // parsed list, and other statuses yield the server's status and
                            // message.
                            if (callback != null) {
                                if (response != null) {
                                    if ("0".equals(response.getStatus())) {
                                        callback.onSuccess(response.getObjectList());
                                    } else {
                                        callback.onFailure(response.getStatus(), response.getMsg());
                                    }
                                } else {
                                    callback.onFailure("-1", "系统异常，请重试");
                                }
                            }

                        }
                    })
            );
        }catch (Exception e){
            Logger.e("CardUtils","fetchOrderMatchCard Exception:"+e.getMessage());
            if(callback!=null) {
                callback.onFailure("-1", "系统异常，请重试");
            }
        }
    }

    /**
     * Hands the request list to DeductibleProvider.validityCardSolution and adapts its
     * CheckCallback: onItem becomes onSuccess, and onFail becomes onFailure with the same code and
     * item. Nothing here is added to this class's compositeDisposable.
     */
    public void checkOrderCards(List<ReqValidity> reqValidityList, final OrderCheckCallback callback) {
        Logger.i("CardUtils","orderCardCheck");
        try{
            DeductibleProvider.getInstance().validityCardSolution(new DeductibleManager.CheckCallback() {
                @Override
                public void onItem(DeductibleItem deductibleItem) {
                    if (callback != null) {
                        callback.onSuccess(deductibleItem);
                    }
                }
                @Override
                public void onFail(int errValue,String errMsg,DeductibleItem deductibleItem) {
                    if (callback != null) {
                        // A null or empty error message is replaced by the generic retry text, so
                        // the caller has something to show.
                        if(!StringUtils.isEmpty(errMsg)){
                            callback.onFailure(errValue,deductibleItem,errMsg);
                        }else{
                            callback.onFailure(errValue,deductibleItem,"系统异常，请重试");
                        }
                    }
                }

                @Override
                public void onComplete() {

                }

            },reqValidityList);


        }catch (Exception e){
            Logger.e("CardUtils","orderCardCheck Exception:"+e.getMessage());
            if(callback!=null) {
                // A synchronous exception reports code -1 with no DeductibleItem, so onFailure
                // implementations must accept a null item.
                callback.onFailure(-1, null, "系统异常，请重试");
            }
        }
    }

    /**
     * Fetches one card's details: type 3 uses the unique-code endpoint, and any other non-zero
     * type uses the general one. pwdPrefix is sent as the content unchanged; this method does not
     * apply RSAEncryption itself.
     */
    public void queryCardDetail(int type, String pwdPrefix, final CardDetailCallback callback) {
        Logger.i("CardUtils","queryCardDetail");
        try {
            // Type 0 or an empty pwdPrefix throws here and is caught below, so the caller receives
            // onFailure with "-1" rather than an exception.
            if(type==0 || StringUtils.isEmpty(pwdPrefix)){
                throw new IllegalArgumentException("parameter is null");
            }
            String postName;
            if (3 == type) {
                postName = "mall.user.card.detail-unique-code";
            } else {
                postName = "mall.user.card.detail";
            }
            ReqValidity reqValidity = new ReqValidity(type, pwdPrefix) ;

            compositeDisposable.add(
                    RxHttpUtils.sharedInstance().postObject(reqValidity, postName, new ResponseParser<ResponEntity<CardDetail>>() {
                        @Override
                        public ResponEntity<CardDetail> parse(String response) throws Exception {
                            return HttpUtils.getInstance().getResponseOb(response, CardDetail.class);
                        }
                    }).compose(RxUtils.observableIoMain()).subscribeWith(new NetSubscriber<ResponEntity<CardDetail>>() {
                        @Override
                        public void onOtherError(Throwable e) {
                            Logger.e("CardUtils","queryCardDetail onDefaultError:"+e.getMessage());
                            if (callback != null) {
                                callback.onFailure("-1", "系统异常，请重试");
                            }
                        }

                        @Override
                        public void onErrorCode(String code, String msg) {
                            Logger.e("CardUtils","queryCardDetail onNetWorkError:"+msg);
                            if (callback != null) {
                                callback.onFailure(code, msg);
                            }
                        }

                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onNext(ResponEntity<CardDetail> response) {
                            // The null reply is checked before the callback. Success goes to
                            // querySuccess rather than onSuccess.
                            if (response != null) {
                                if (callback != null) {
                                    if ("0".equals(response.getStatus())) {
                                        callback.querySuccess(response.getObject());
                                    } else {
                                        callback.onFailure(response.getStatus(), response.getMsg());
                                    }
                                }
                            } else {
                                if (callback != null) {
                                    callback.onFailure("-1", "系统异常，请重试");
                                }
                            }
                        }
                    })
            );

        } catch (Exception e) {
            Logger.e("CardUtils","queryCardDetail Exception:" + e.getMessage());
            if(callback!=null) {
                callback.onFailure("-1", "系统异常，请重试");
            }
        }
    }

    /**
     * Requests a fresh card auth token and keeps it in CardStateHolder. The body maps previledge
     * to authType, noPwd to smsCode and pwdPrefix to mobile. The password is sent only as its
     * Md5.getVal_UTF8 value.
     */
    public void updateCardToken(Context ctx, int previledge, String noPwd, String pwdPrefix, String pwd, final CardTokenCallback callback) {
        Logger.i("CardUtils","upDateCardToken");
        try {
            // The old token is cleared before the request, so CardStateHolder reports no token
            // until a reply stores a new one.
            CardStateHolder.getInstance().setCardAuthToken(null);
            Map<String, Object> map = new HashMap<>();
            map.put("authType",previledge);
            map.put("smsCode",noPwd);
            map.put("mobile",pwdPrefix);
            map.put("payPassword", Md5.getVal_UTF8(pwd));

            compositeDisposable.add(
                    RxHttpUtils.sharedInstance().postObject(map, "mall.user.card.token-v2", new ResponseParser<ResponEntity<CardAuthToken>>() {
                        @Override
                        public ResponEntity<CardAuthToken> parse(String response) throws Exception {
                            return HttpUtils.getInstance().getResponseOb(response, CardAuthToken.class);
                        }
                    }).compose(RxUtils.observableIoMain()).subscribeWith(new NetSubscriber<ResponEntity<CardAuthToken>>() {
                        @Override
                        public void onOtherError(Throwable e) {
                            Logger.e("CardUtils","upDateCardToken onDefaultError:"+e.getMessage());
                            CardStateHolder.getInstance().setCardAuthToken(null);
                            if (callback != null) {
                                callback.onFailure("-1", "系统异常，请重试");
                            }
                        }

                        @Override
                        public void onErrorCode(String code, String msg) {
                            Logger.e("CardUtils","upDateCardToken onNetWorkError:"+msg);
                            CardStateHolder.getInstance().setCardAuthToken(null);
                            if (callback != null) {
                                callback.onFailure(code, msg);
                            }
                        }

                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onNext(ResponEntity<CardAuthToken> response) {
                            if (callback != null) {
                                if (response != null) {
                                    if ("0".equals(response.getStatus())) {
                                        // A token is stored only for status "0" with a non-null
                                        // object. The other reply outcomes, the error callbacks
                                        // and the catch block each set the stored token to null.
                                        if(response.getObject() != null){
                                            CardStateHolder.getInstance().setCardAuthToken(response.getObject().getCardAuthToken());
                                            callback.onSuccess();
                                        }else{
                                            CardStateHolder.getInstance().setCardAuthToken(null);
                                            callback.onFailure("-1", "系统异常，请重试");
                                        }
                                    } else {
                                        CardStateHolder.getInstance().setCardAuthToken(null);
                                        callback.onFailure(response.getStatus(), response.getMsg());
                                    }
                                } else {
                                    CardStateHolder.getInstance().setCardAuthToken(null);
                                    callback.onFailure("-1", "系统异常，请重试");
                                }
                            }
                        }
                    })
            );

        } catch (Exception e) {
            Logger.e("CardUtils","upDateCardToken Exception:"+e.getMessage());
            CardStateHolder.getInstance().setCardAuthToken(null);
            if(callback!=null) {
                callback.onFailure("-1", "系统异常，请重试");
            }
        }
    }

    /**
     * Result of fetchCardCount; onFailure gets the server status or "-1".
     */
    public interface CardCountCallback {
        void onSuccess(CardCount cardCount);

        void onFailure(String errCode, String errMsg);
    }

    /**
     * Result of fetchCardList; onFailure may receive a null message.
     */
    public interface CardListCallback {
        void onSuccess(List<CardList> cardList);

        void onFailure(String errCode, String errMsg);
    }

    /**
     * Result of fetchOrderMatchCards; success carries the matched card list parsed from the reply.
     */
    public interface OrderMatchCallback {
        void onSuccess(List<CardList> cardList);

        void onFailure(String errCode, String errMsg);
    }

    /**
     * Result of checkOrderCards. The int code and the DeductibleItem come from
     * DeductibleManager.CheckCallback.onFail, or are -1 and null when an exception is caught.
     */
    public interface OrderCheckCallback {
        void onSuccess(DeductibleItem deductibleItem);

        void onFailure(int errValue, DeductibleItem deductibleItem, String errMsg);
    }


    /**
     * Result of queryCardDetail; success arrives through querySuccess.
     */
    public interface CardDetailCallback {
        void querySuccess(CardDetail cardDetail);

        void onFailure(String errCode, String errMsg);
    }

    /**
     * Result of updateCardToken. Success carries no value; the token is read afterwards from
     * CardStateHolder.getCardAuthToken.
     */
    public interface CardTokenCallback {
        void onSuccess();
        void onFailure(String errCode, String errMsg);
    }


}
