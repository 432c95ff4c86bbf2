/*
 * Provides user-account helpers for the mall client: static formatting of address regions, a shape
 * check for ID numbers and EditText input filters, plus instance methods that send account,
 * address, balance, captcha, SMS and push-report requests. Each request method builds its
 * parameters, sends them through RxHttpUtils under a method-name string, parses the reply with
 * HttpUtils into a ResponEntity, composes it with RxUtils.observableIoMain and reports the outcome
 * to a callback. Where a method inspects the status, "0" means success, and failures detected on
 * the client side are reported with "-1". Every subscription is added to the instance's
 * compositeDisposable. Some results are also written to shared stores: AddressCache,
 * CommunityStorage, SpUtils preferences and the client header info.
 */
package com.sollario.mall.user.util;

import android.app.Activity;
import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.base.PreferenceEditor;
import com.rensarix.baselibrary.base.encryption.RSAEncryption;
import com.rensarix.baselibrary.http.httpHead.HeadUtils;
import com.rensarix.baselibrary.http.httpHead.HeaderClientInfoUtils;
import com.sollario.mall.base.commonAction.ActionObject;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.NetSubscriber;
import com.sollario.mall.base.mvp.RxBasePresenter;
import com.sollario.mall.colleague.model.Community.CommunityInfo;
import com.sollario.mall.user.model.entity.request.ReqAddressDelete;
import com.sollario.mall.user.model.entity.request.ReqSelectAddressId;
import com.sollario.mall.user.model.entity.request.ReqSmsCode;
import com.sollario.mall.user.model.entity.response.RespAddress;
import com.sollario.mall.user.model.entity.response.RespBalance;
import com.sollario.mall.user.model.entity.response.RespImgCode;
import com.sollario.mall.user.model.entity.response.RespSelectAddressId;
import com.sollario.mall.user.model.entity.response.RespUserExtInfo;
import com.sollario.mall.user.model.entity.response.RespUserInfo;
import com.sollario.mall.webview.WebNavigator;

import action.ActionRouter;
import app.ads.AdCallback;
import app.user.callback.AddressListener;
import app.user.callback.BalanceCallback;
import app.user.callback.CompletionCallback;
import app.user.callback.ResultCallback;
import app.user.callback.SimpleCallback;
import app.user.callback.StatusCallback;
import app.user.callback.SuccessListener;
import app.config.AppLinks;
import io.reactivex.disposables.CompositeDisposable;
import com.sollario.mall.base.http.ResponseObserver;
import com.google.gson.reflect.TypeToken;
import app.location.service.CommunityStorage;
import app.location.service.RxUtils;
import app.location.service.SpUtils;
import app.location.service.UserManager;
import app.util.JsonUtils;
import app.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * The RxBasePresenter superclass supplies the compositeDisposable field and the DisposableClear
 * method that the request methods use.
 */
public class UserUtils extends RxBasePresenter {
    /**
     * Static, so one value is shared by every instance; it starts as an empty RespAddress and is
     * replaced only through setCurrentAddress.
     */
    private static RespAddress currentAddress = new RespAddress();

    /**
     * Each instance gets its own CompositeDisposable, and every subscription created by this
     * instance's request methods is added to it.
     */
    public UserUtils() {
        compositeDisposable = new CompositeDisposable();
    }

    /**
     * A null address yields an empty string rather than throwing, so callers can pass an address
     * that has not loaded yet.
     */
    public static String formatRegion(RespAddress address) {
        return address != null ? joinRegionNames(address.getProvinceName(), address.getCityName(), address.getDistrictName())
                : "";
    }

    // A level whose name equals the previous level's name is not repeated.
    public static String joinRegionNames(String provinceName, String cityName, String districtName) {
        // The names are joined with no separator, so province "P", city "C" and district "D" give
        // "PCD".
        String temp = "";

        // Blanking an empty province here lets the equals call below run on a non-null receiver.
        if (StringUtils.isEmpty(provinceName)) {
            provinceName = "";
        }

        temp = temp + provinceName;

        // Only adjacent levels are compared. For province "A", city "A" and district "B" the
        // result is "AB", but for "A", "B", "A" it is "ABA".
        if (!provinceName.equals(cityName)) {
            if (StringUtils.isEmpty(cityName)) {
                cityName = "";
            }

            // A city name that matched the province is left as it was and is never blanked. The
            // next comparison then uses the province's value in its place.
            temp = temp + cityName;
        }

        // If the city was empty and the district is empty too, the names are equal and nothing is
        // appended. An empty district after a non-empty city is blanked and adds nothing either.
        if (!cityName.equals(districtName)) {
            if (StringUtils.isEmpty(districtName)) {
                districtName = "";
            }

            temp = temp + districtName;
        }

        return temp;
    }

    /**
     * The street part is appended directly after the region with no space. For example, region
     * "PCD" plus address "Room 1" gives "PCDRoom 1". A null address gives "".
     */
    public static String formatFullAddress(RespAddress address) {
        String temp = "";
        if (address != null) {
            temp = formatRegion(address);
            // A missing street part adds nothing, so the result is then just the region.
            temp = temp + (StringUtils.isEmpty(address.getAddress()) ? "" : address.getAddress());
        }
        return temp;

    }


    /**
     * The pattern requires exactly 18 characters. The first digit is 1-9, then five digits, then a
     * four-digit part starting with 1-9, a month 01-12, a day 01-31, three digits, and finally a
     * digit or X/x. A null argument makes matcher throw a NullPointerException.
     */
    public static boolean isIdCardValid(String idCard) {
        // The pattern is compiled again on every call.
        Pattern p = Pattern.compile("^[1-9]\\d{5}[1-9]\\d{3}((0[1-9])|(1[0-2]))((0[1-9])|([12]\\d)|3[0-1])\\d{3}([0-9]|X|x)$");
        java.util.regex.Matcher m = p.matcher(idCard);
        return m.matches();

    }

    /**
     * Replaces the shared static value for all instances. Passing null stores null.
     */
    public static void setCurrentAddress(RespAddress address) {
        currentAddress = address;
    }
    /**
     * Installs two filters that replace any filters the field already had. The first drops an
     * insertion whose whole text is a single space; the second caps the total length at maxLength
     * characters.
     */
    public static void setNoSpaceLengthFilter(EditText editText, int maxLength) {
        editText.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // The comparison is against the whole inserted text. Typing " " is dropped, but
                // pasting "a b" is accepted because source is not exactly one space.
                if (source .equals(" ")) {
                    return "";
                } else {
                    // Returning null from an InputFilter keeps the input unchanged.
                    return null;
                }

            }
        }, new InputFilter.LengthFilter(maxLength)});

    }
    // Limits the text to 20 units, counting each non-ASCII character as two.
    public static void setByteLengthFilter(EditText editText) {
        // A null field is ignored. Otherwise the field's existing filters are replaced by this
        // single one.
        if (editText != null) {
            editText.setFilters(new InputFilter[]{new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    int sourceSize = 0;
                    int destSize = 0;
                    // The limit is fixed at 20 units. An ASCII character (below 128) counts as one
                    // unit and any other character counts as two.
                    int totalCount = 20;
                    int index = 0;

                    // The count stops early once it exceeds the limit, because only whether it is
                    // over matters.
                    while (destSize <= totalCount && index < dest.length()) {
                        char c = dest.charAt(index);
                        // The range that the input replaces is not counted.
                        if (index >= dstart && index < dend) {
                            index++;
                            continue;
                        }
                        if (c < 128) {
                            destSize++;
                        } else {
                            destSize += 2;
                        }
                        index++;
                    }

                    // When the existing text alone is already over the limit, nothing from the
                    // new input is accepted. The filter's return value replaces only the inserted
                    // range.
                    if (destSize > totalCount) {
                        // An empty return rejects the whole insertion and keeps the existing text.
                        return "";
                    }

                    index = 0;

                    // Characters of the input are counted one by one until the combined size
                    // passes the limit. When the loop stops on overflow, index is one past the
                    // character that crossed the limit.
                    while (sourceSize + destSize <= totalCount && index < source.length()) {
                        char c = source.charAt(index);
                        if (c < 128) {
                            sourceSize++;
                        } else {
                            sourceSize += 2;
                        }
                        index++;
                    }

                    if (sourceSize + destSize > totalCount) {
                        // Drops the character that caused the overflow. With 19 units already
                        // present and input "ab", 'a' brings the total to 20, 'b' to 21, the loop
                        // ends at index 2 and "a" is kept. With 19 units and one non-ASCII
                        // character, the total becomes 21 at index 1, and an empty sequence is
                        // returned.
                        return source.subSequence(0, index - 1);
                    }
                    // Reached when all of the input fits, since the loop then stopped only because
                    // the input ran out.
                    return source.subSequence(0, index);
                }
            }});
        }

    }

    /**
     * Opens the web chat URL from AppLinks in a web view with a fixed title. Any exception is
     * logged and not rethrown, so a failure here leaves the caller unaffected.
     */
    public static void openCustomerService(Context context) {
        try {
            WebNavigator.getInstance().startWebView(context, null, "示例商城客服", AppLinks.getInstance().getWebChatUrl());
        } catch (Exception e) {
            Logger.e("UserUtils", "toOnlineService  : " + e.getMessage());
        }
    }

    /**
     * A null activity returns before anything is sent or finished. In every other case the
     * activity is finished.
     */
    public void finishWithAction(Activity activity, String type, String jumpUrl, ActionObject actionObj) {
        if (activity == null) {
            return;
        }
        // Sends the push device id as account type 1 before finishing. The reply is handled later
        // by reportPushAccount, which writes preferences through this activity as its context.
        reportPushAccount(activity, 1, PushServiceFactory.getCloudPushService().getDeviceId());
        if ("needResult".equals(type)) { // 需要设置回调值
            // With type "needResult" the caller gets RESULT_OK and jumpUrl is ignored.
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else {
            if (!StringUtils.isEmpty(jumpUrl)) {
                // The jump is started before finish so that the new screen is launched from the
                // activity that is still alive.
                ActionRouter.getInstance().jumpTo(activity, jumpUrl, actionObj, "UserUtils");
                activity.finish();
            } else {
                activity.finish();
            }
        }
    }

    /**
     * The listener is called once with a status and a message and always gets null as the third
     * argument. A status of "-1" marks a failure detected on the client side.
     */
    public void deleteAddress(int addressId, final AdCallback<Object> listener) {
        // Ids of zero or below are rejected locally, with no request sent.
        if (addressId<=0) {
            if (listener!=null){
                listener.onResult("-1",null,null);
            }
            return;
        }
        try {
            ReqAddressDelete reqAddressDelete = new ReqAddressDelete();
            reqAddressDelete.setAddressId(addressId);

            String json = JsonUtils.getInstance().toJson(reqAddressDelete);
            compositeDisposable.add(RxHttpUtils.sharedInstance().postJson(json, "mall.user.address.delete", new ResponseParser<ResponEntity<Object>>() {
                @Override
                public ResponEntity<Object> parse(String result) throws Exception {
                    return HttpUtils.getInstance().getResponseOb(result, Object.class);
                }
            }).compose(RxUtils.observableIoMain()).subscribeWith(new NetSubscriber<ResponEntity<Object>>() {
                @Override
                public void onNext(ResponEntity<Object> baseHttpResponse) {
                    if (listener!=null){
                        // The server's status is passed through unchecked, so the listener must
                        // itself decide whether the deletion succeeded.
                        listener.onResult(baseHttpResponse.getStatus(),baseHttpResponse.getMsg(),null);
                    }
                }

                @Override
                public void onErrorCode(String err_code, String msg) {
                    if (listener!=null){
                        // The server's own error code and message are forwarded, unlike in the
                        // load methods that replace them with "-1".
                        listener.onResult(err_code,msg,null);
                    }
                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onOtherError(Throwable e) {
                    if (listener!=null){
                        listener.onResult("-1",e.getMessage(),null);
                    }
                }
            }));
        } catch (Exception e) {
            // Catches failures while building or sending the request, such as JSON serialization.
            // The listener still gets a "-1" result, so it is answered on every path.
            Logger.e("UserUtils", "deleteAddress  : " + e.getMessage());
            if (listener!=null){
                listener.onResult("-1",e.getMessage(),null);
            }
        }
    }

    /**
     * Sends a request with an empty query. The listener's onAddressesLoaded receives a status, the
     * address list and a message.
     */
    public void loadAddressList(final AddressListener listener) {
        compositeDisposable.add(RxHttpUtils.sharedInstance().getAsync("", "mall.user.address.list", new ResponseParser<ResponEntity<RespAddress>>() {
            @Override
            public ResponEntity<RespAddress> parse(String result) throws Exception {
                // The TypeToken supplies the generic List<RespAddress> type to the parser, and the
                // result is read with getObjectList instead of getObject.
                return HttpUtils.getInstance().getResponseListOb(result, RespAddress.class, new TypeToken<List<RespAddress>>() {
                }.getType());
            }
        })
                .compose(RxUtils.observableIoMain())
                .subscribeWith(new NetSubscriber<ResponEntity<RespAddress>>() {
                    @Override
                    public void onNext(ResponEntity<RespAddress> respAddress) {
                        if (respAddress != null) {
                            if (listener != null) {
                                // The status is passed through as is, so a non-"0" status reaches
                                // the listener with whatever list and message the reply held.
                                listener.onAddressesLoaded(respAddress.getStatus(), respAddress.getObjectList(), respAddress.getMsg());
                            }
                        } else {
                            if (listener != null) {
                                listener.onAddressesLoaded("-1", null, null);
                            }
                        }
                    }

                    @Override
                    public void onErrorCode(String err_code, String msg) {
                        if (listener != null) {
                            // Both the server's code and its message are discarded here. The
                            // listener sees the same "-1", null, null as for a null reply or an
                            // exception.
                            listener.onAddressesLoaded("-1", null, null);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onOtherError(Throwable e) {
                        Logger.e("UserUtils", e.getMessage());
                        if (listener != null) {
                            listener.onAddressesLoaded("-1", null, null);
                        }
                    }
                }));
    }


    /**
     * The callback receives only a RespBalance or null. Every failure path and a reply without an
     * object all end in null, so the callback cannot tell them apart.
     */
    public void loadBalance(final BalanceCallback callback) {
        try {

            compositeDisposable.add(RxHttpUtils.sharedInstance().getAsync("", "mall.asset.balance.info", new ResponseParser<ResponEntity<RespBalance>>() {
                @Override
                public ResponEntity<RespBalance> parse(String result) throws Exception {
                    return HttpUtils.getInstance().getResponseOb(result, RespBalance.class);
                }
            }).compose(RxUtils.observableIoMain())
                    .subscribeWith(new NetSubscriber<ResponEntity<RespBalance>>() {
                        @Override
                        public void onNext(ResponEntity<RespBalance> respBalanceResponEntity) {

                            // The status is not checked: any reply that carries an object is
                            // treated as a loaded balance.
                            if (respBalanceResponEntity != null && respBalanceResponEntity.getObject() != null) {
                                if (callback != null) {
                                    callback.onBalanceLoaded(respBalanceResponEntity.getObject());
                                }
                            } else {
                                if (callback != null) {
                                    callback.onBalanceLoaded(null);
                                }
                            }
                        }

                        @Override
                        public void onErrorCode(String err_code, String msg) {
                            if (callback != null) {
                                callback.onBalanceLoaded(null);
                            }

                        }

                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onOtherError(Throwable e) {
                            Logger.e("UserUtils", e.getMessage());
                            if (callback != null) {
                                callback.onBalanceLoaded(null);
                            }
                        }
                    }));
        } catch (Exception e) {
            // Covers exceptions thrown while the request is being set up. The callback is still
            // answered with null.
            Logger.e("UserUtils", "getBalaceValue  : " + e.getMessage());
            if (callback != null) {
                callback.onBalanceLoaded(null);
            }
        }
    }

    /**
     * The callback's complete method signals success and onStart signals every kind of failure.
     */
    public void loadDefaultAddress(Context context, final CompletionCallback callback) {
        compositeDisposable.add(RxHttpUtils.sharedInstance().getAsync("", "mall.user.address.default", new ResponseParser<ResponEntity<RespAddress>>() {
            @Override
            public ResponEntity<RespAddress> parse(String result) throws Exception {
                return HttpUtils.getInstance().getResponseOb(result, RespAddress.class);
            }
        })
                .compose(RxUtils.observableIoMain())
                .subscribeWith(new NetSubscriber<ResponEntity<RespAddress>>() {
                    @Override
                    public void onNext(ResponEntity<RespAddress> responEntity) {
                        if (responEntity != null) {
                            if ("0".equals(responEntity.getStatus())) {
                                // The reply's object is stored in AddressCache before complete is
                                // called, so the callback can read the cached address. getObject
                                // is passed as is, so a "0" reply without an object stores null.
                                AddressCache.getInstance().saveAddress(responEntity.getObject());
                                if (callback != null) {
                                    callback.complete();
                                }
                            } else {
                                if (callback != null) {
                                    callback.onStart();
                                }
                            }
                        } else {
                            if (callback != null) {
                                callback.onStart();
                            }
                        }
                    }

                    @Override
                    public void onErrorCode(String err_code, String msg) {
                        if (callback != null) {
                            callback.onStart();
                        }
                        // On error paths this method calls DisposableClear after notifying the
                        // callback. On success it does not.
                        DisposableClear();
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onOtherError(Throwable e) {
                        if (callback != null) {
                            callback.onStart();
                        }
                        DisposableClear();
                    }
                }));
    }

    /**
     * On success the callback's onErrorCode method receives the image key, the image URL and the
     * length from the reply. Failures go to onError with a status and a message.
     */
    public void loadCaptcha(final StatusCallback callback) {
        compositeDisposable.add(RxHttpUtils.sharedInstance().getAsync("", "mall.user.captcha", new ResponseParser<ResponEntity<RespImgCode>>() {
            @Override
            public ResponEntity<RespImgCode> parse(String result) throws Exception {

                return HttpUtils.getInstance().getResponseOb(result, RespImgCode.class);
            }
        })
                .compose(RxUtils.observableIoMain())
                .subscribeWith(new NetSubscriber<ResponEntity<RespImgCode>>() {
                    @Override
                    public void onNext(ResponEntity<RespImgCode> respImgCodeResponEntity) {
                        if (callback != null) {
                            if (respImgCodeResponEntity != null) {
                                if ("0".equals(respImgCodeResponEntity.getStatus())) {
                                    if(respImgCodeResponEntity.getObject() != null) {
                                        // Reached only with status "0" and an object present; this
                                        // is the success path despite the method's name.
                                        callback.onErrorCode(respImgCodeResponEntity.getObject().getImgKey(), respImgCodeResponEntity.getObject().getImgUrl(), respImgCodeResponEntity.getObject().getLength());
                                    }else{
                                        // A "0" status with no object is reported as a failure
                                        // with status "-1" and a fixed retry message.
                                        callback.onError("-1","系统错误，请重试");
                                    }
                                } else {
                                    // A non-"0" status is forwarded with the server's own status
                                    // and message.
                                    callback.onError(respImgCodeResponEntity.getStatus(), respImgCodeResponEntity.getMsg());
                                }
                            } else {
                                callback.onError("-1","系统错误，请重试");
                            }
                        }
                    }

                    @Override
                    public void onErrorCode(String err_code, String msg) {
                        if (callback != null) {
                            // The server code is replaced by "-1", but the server's message is
                            // kept.
                            callback.onError("-1", msg);
                        }
                        DisposableClear();
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onOtherError(Throwable e) {
                        if (callback != null) {
                            callback.onError("-1", "系统错误，请重试");
                        }
                        DisposableClear();
                    }
                }));
    }

    /**
     * Posts the type, mobile number, image key and image code as JSON. The callback gets the
     * reply's status and message without any check, and "-1" on failure.
     */
    public void sendSmsCode(String type, String phone, String imgkey, String imgcode, final SimpleCallback callback) {
        ReqSmsCode reqSmsCode = new ReqSmsCode();
        reqSmsCode.setType(type);
        reqSmsCode.setMobile(phone);
        reqSmsCode.setImgKey(imgkey);
        reqSmsCode.setImgCode(imgcode);

        String json = JsonUtils.getInstance().toJson(reqSmsCode);
        compositeDisposable.add(RxHttpUtils.sharedInstance().postJson(json, "mall.user.sms-code.send", new ResponseParser<ResponEntity<Object>>() {
            @Override
            public ResponEntity<Object> parse(String result) throws Exception {
                return HttpUtils.getInstance().getResponseOb(result, Object.class);
            }
        })
                .compose(RxUtils.observableIoMain())
                .subscribeWith(new NetSubscriber<ResponEntity<Object>>() {
                    @Override
                    public void onNext(ResponEntity<Object> objectResponEntity) {
                        if (objectResponEntity != null) {
                            if (callback != null) {
                                callback.onResult(objectResponEntity.getStatus(), objectResponEntity.getMsg());
                            }
                        } else {
                            if (callback != null) {
                                // A null reply gives "-1" with a null message. The
                                // transport-failure path below also passes a null message, but the
                                // server-error path passes the server's message.
                                callback.onResult("-1", null);
                            }
                        }
                    }

                    @Override
                    public void onErrorCode(String err_code, String msg) {
                        if (callback != null) {
                            callback.onResult("-1", msg);
                        }
                        DisposableClear();
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onOtherError(Throwable e) {
                        if (callback != null) {
                            callback.onResult("-1", null);
                        }
                        DisposableClear();
                    }
                }));
    }

    /**
     * Follows the same success and failure rules as loadDefaultAddress, but fetches one address by
     * id. Unlike that method, it never calls DisposableClear.
     */
    public void loadAddressById(final Context context, int addressId, final CompletionCallback callback) {
        // Ids of zero or below skip the request and report failure through onStart straight away.
        if (addressId > 0) {
            try {
                // The id goes into a query string. For example, 42 gives "addressId=42".
                String params = "addressId=" + addressId;
                compositeDisposable.add(RxHttpUtils.sharedInstance().getAsync(params, "mall.user.address.info", new ResponseParser<ResponEntity<RespAddress>>() {
                    @Override
                    public ResponEntity<RespAddress> parse(String result) throws Exception {
                        return HttpUtils.getInstance().getResponseOb(result, RespAddress.class);
                    }
                })
                        .compose(RxUtils.observableIoMain())
                        .subscribeWith(new NetSubscriber<ResponEntity<RespAddress>>() {
                            @Override
                            public void onNext(ResponEntity<RespAddress> responEntity) {
                                if (responEntity != null) {
                                    if ("0".equals(responEntity.getStatus())) {
                                        // On success the fetched address replaces what
                                        // AddressCache holds, in the same way as the
                                        // default-address load.
                                        AddressCache.getInstance().saveAddress(responEntity.getObject());
                                        if (callback != null) {
                                            callback.complete();
                                        }
                                    } else {
                                        if (callback != null) {
                                            callback.onStart();
                                        }
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.onStart();
                                    }
                                }
                            }

                            @Override
                            public void onErrorCode(String err_code, String msg) {
                                if (callback != null) {
                                    callback.onStart();
                                }

                            }

                            @Override
                            public void onComplete() {
                            }

                            @Override
                            public void onOtherError(Throwable e) {
                                if (callback != null) {
                                    callback.onStart();
                                }
                            }
                        }));
            } catch (Exception e) {
                // Setup exceptions are logged and reported through onStart, so the callback hears
                // back on every path.
                Logger.e("UserUtils", "getUserAddressById  : " + e.getMessage());
                if (callback != null) {
                    callback.onStart();
                }
            }
        } else {
            if (callback != null) {
                callback.onStart();
            }
        }
    }

    /**
     * Success goes to onSuccess with the status, a null message and the user info. Every failure
     * goes to onFailure with null data.
     */
    public void loadUserInfo(final ResultCallback<RespUserInfo> callback) {
        try {
            compositeDisposable.add(RxHttpUtils.sharedInstance().getAsync("", "mall.user.info.get", new ResponseParser<ResponEntity<RespUserInfo>>() {
                @Override
                public ResponEntity<RespUserInfo> parse(String result) throws Exception {
                    return HttpUtils.getInstance().getResponseOb(result, RespUserInfo.class);
                }
            })
                    .compose(RxUtils.observableIoMain())
                    .subscribeWith(new NetSubscriber<ResponEntity<RespUserInfo>>() {
                        @Override
                        public void onNext(ResponEntity<RespUserInfo> respUserInfoResponEntity) {
                            if (respUserInfoResponEntity != null) {
                                if ("0".equals(respUserInfoResponEntity.getStatus())) {
                                    if (callback != null) {
                                        // The message is deliberately passed as null on success
                                        // even when the reply carries one.
                                        callback.onSuccess(respUserInfoResponEntity.getStatus(), null, respUserInfoResponEntity.getObject());
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.onFailure(respUserInfoResponEntity.getStatus(), respUserInfoResponEntity.getMsg(), null);
                                    }
                                }
                            } else {
                                if (callback != null) {
                                    callback.onFailure("-1", null, null);
                                }
                            }
                        }

                        @Override
                        public void onErrorCode(String err_code, String msg) {
                            if (callback != null) {
                                // Server-reported errors use the distinct status "-10001", while
                                // null replies and exceptions use "-1". This is the only place
                                // where a caller can tell the two kinds of failure apart by
                                // status.
                                callback.onFailure("-10001", null, null);
                            }
                            DisposableClear();
                        }

                        @Override
                        public void onComplete() {
                            // This method also calls DisposableClear on normal completion, unlike
                            // the other load methods.
                            DisposableClear();
                        }

                        @Override
                        public void onOtherError(Throwable e) {
                            Logger.e("UserUtils", e.getMessage());
                            if (callback != null) {
                                callback.onFailure("-1", null, null);
                            }
                            DisposableClear();
                        }
                    }));
        } catch (Exception e) {
            Logger.e("UserUtils", "getUserDetail  : " + e.getMessage());
            if (callback != null) {
                callback.onFailure("-1", null, null);
            }
        }


    }

    /**
     * A user who is not logged in gets onFailure("-1") at once and no request is sent.
     */
    public void loadUserExtInfo(final Context context, final ResultCallback<RespUserExtInfo> callback) {
        if (!UserManager.getInstance().isLogin(context)) {
            if (callback != null) {
                callback.onFailure("-1", null, null);
            }
            return;
        }
        try {
            compositeDisposable.add(RxHttpUtils.sharedInstance().getAsync("", "mall.user.info.ext", new ResponseParser<ResponEntity<RespUserExtInfo>>() {
                @Override
                public ResponEntity<RespUserExtInfo> parse(String result) throws Exception {
                    return HttpUtils.getInstance().getResponseOb(result, RespUserExtInfo.class);
                }
            })
                    .compose(RxUtils.observableIoMain())
                    .subscribeWith(new NetSubscriber<ResponEntity<RespUserExtInfo>>() {
                        @Override
                        public void onNext(ResponEntity<RespUserExtInfo> respUserExtInfoResponEntity) {
                            // All handling, including saving the community, sits inside this null
                            // check. With a null callback the reply is received but nothing is
                            // stored.
                            if (callback != null) {
                                if (respUserExtInfoResponEntity != null) {
                                    if ("0".equals(respUserExtInfoResponEntity.getStatus())) {
                                        if (respUserExtInfoResponEntity.getObject() != null) {
                                            RespUserExtInfo userExtInfo = respUserExtInfoResponEntity.getObject();
                                            // The community is saved only when the reply includes
                                            // a default community. Otherwise CommunityStorage
                                            // keeps whatever it held before.
                                            if (userExtInfo.getDefaultCommunity() != null) {
                                                // Only four fields are copied into a new
                                                // CommunityInfo: id, logo, name and address.
                                                CommunityInfo communityInfo = new CommunityInfo();
                                                communityInfo.setCommunityId(userExtInfo.getDefaultCommunity().getCommunityId());
                                                communityInfo.setLogo(userExtInfo.getDefaultCommunity().getLogo());
                                                communityInfo.setName(userExtInfo.getDefaultCommunity().getName());
                                                communityInfo.setAddress(userExtInfo.getDefaultCommunity().getAddress());
                                                // The community is saved before onSuccess is called,
                                                // so the callback can read it from CommunityStorage.
                                                CommunityStorage.getInstance().saveCommunityInfo(context, communityInfo);
                                            }
                                            if (callback != null) {
                                                callback.onSuccess(respUserExtInfoResponEntity.getStatus(), respUserExtInfoResponEntity.getMsg(), respUserExtInfoResponEntity.getObject());
                                            }
                                        } else {
                                            // A "0" status without an object counts as a failure
                                            // and carries the server's status and message.
                                            if (callback != null) {
                                                callback.onFailure(respUserExtInfoResponEntity.getStatus(), respUserExtInfoResponEntity.getMsg(), null);
                                            }
                                        }
                                    } else {
                                        if (callback != null) {
                                            callback.onFailure(respUserExtInfoResponEntity.getStatus(), respUserExtInfoResponEntity.getMsg(), null);
                                        }
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.onFailure("-1", "系统错误，请重试", null);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onErrorCode(String err_code, String msg) {
                            if (callback != null) {
                                // As in the captcha load, the server code becomes "-1" while its
                                // message is kept.
                                callback.onFailure("-1", msg, null);
                            }
                            DisposableClear(); // 注销网络请求
                        }

                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onOtherError(Throwable e) {
                            if (callback != null) {
                                callback.onFailure("-1", "系统错误，请重试", null);
                            }
                            DisposableClear(); // 注销网络请求
                        }
                    }));
        } catch (Exception e) {
            Logger.e("UserUtils", "getUserExtInfo  : " + e.getMessage());
            if (callback != null) {
                callback.onFailure("-1", null, null);
            }
        }
    }

    /**
     * Has no callback. Its only lasting effect is the preference written on success, and all
     * failures are either silent or printed.
     */
    public void reportPushAccount(final Context context, int type, String pushDeviceId) {
        try {
            Logger.i("UserUtils", "content = " + pushDeviceId);
            Map<String, Object> params = new HashMap<>();
            // type is sent as an Integer under accountType. finishWithAction passes 1.
            params.put("accountType", Integer.valueOf(type));
            // The device id is not sent as is: it goes through RSAEncryption.rsaSignPublicMall
            // first, and the result is sent under content.
            params.put("content", RSAEncryption.rsaSignPublicMall(pushDeviceId));

            String json = JsonUtils.mapToJson(params);
            Logger.i("UserUtils", "params = " + json);

            compositeDisposable.add(RxHttpUtils.sharedInstance().postJson(json, "mall.report.push-account", new ResponseParser<ResponEntity<Object>>() {
                @Override
                public ResponEntity<Object> parse(String result) throws Exception {
                    return HttpUtils.getInstance().getResponseOb(result, Object.class);
                }
            })
                    .compose(RxUtils.observableIoMain())
                    .subscribeWith(new NetSubscriber<ResponEntity<Object>>() {
                        @Override
                        public void onNext(ResponEntity<Object> responEntity) {
                            if (responEntity != null) {
                                // Only a "0" reply writes the preference. Error codes, null
                                // replies and transport failures leave it unchanged.
                                if ("0".equals(responEntity.getStatus())) {
                                    if (context != null) {
                                        PreferenceEditor preferenceEditor = new SpUtils(context);
                                        if (UserManager.getInstance().isLogin(context)) {
                                            // The "report_account_" key records the user id when
                                            // logged in, or the fixed "report_value" when not.
                                            // Code reading this key can therefore compare it with
                                            // the current user.
                                            preferenceEditor.putString("report_account_", UserManager.getInstance().getUserId(context));
                                        } else {
                                            preferenceEditor.putString("report_account_", "report_value");
                                        }
                                        // commit writes the edits. Without it the putString call
                                        // would not be saved.
                                        preferenceEditor.commit();
                                    }
                                }
                            }
                        }

                        @Override
                        public void onErrorCode(String err_code, String msg) {
                        }

                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onOtherError(Throwable e) {
                            DisposableClear(); // 注销网络请求
                        }
                    }));
        } catch (Exception ex) {
            // Exceptions during setup, including the signing step, are only printed. The caller is
            // not told.
            ex.printStackTrace();
        }
    }

    /**
     * Adds an address from a located position. It needs province, city and district codes that
     * parse as integers, together with coordinates, a standard address, the house address and a
     * house number.
     */
    public void submitGpsAddress(final Activity activity, final String provinceCode, final String cityCode, final String districtCode, double lng, double lat, String standardAddress, final String houseAddress, String houseNumber, final SuccessListener listener) {

        Logger.i("UserUtils", "provinceId  : " + provinceCode);
        Logger.i("UserUtils", "cityId  : " + cityCode);
        Logger.i("UserUtils", "districtId  : " + districtCode);

        ReqSelectAddressId reqSelectAddressId = new ReqSelectAddressId();
        // Integer.parseInt runs before the request and outside any try. A null or non-numeric code
        // throws NumberFormatException to the caller, and the listener is not notified.
        reqSelectAddressId.setProvinceId(Integer.parseInt(provinceCode));
        reqSelectAddressId.setCityId(Integer.parseInt(cityCode));
        reqSelectAddressId.setDistrictId(Integer.parseInt(districtCode));
        reqSelectAddressId.setLo(lng);
        reqSelectAddressId.setLa(lat);
        reqSelectAddressId.setStandardAddress(standardAddress);
        reqSelectAddressId.setAddress(houseAddress);
        reqSelectAddressId.setHouseNum(houseNumber);

        compositeDisposable.add(RxHttpUtils.sharedInstance().postObject(reqSelectAddressId, "mall.user.address.gps.add", new ResponseParser<ResponEntity<RespSelectAddressId>>() {
            @Override
            public ResponEntity<RespSelectAddressId> parse(String result) throws Exception {
                return HttpUtils.getInstance().getResponseOb(result, RespSelectAddressId.class);
            }
        })
                .compose(RxUtils.observableIoMain())
                .subscribeWith(new ResponseObserver<ResponEntity<RespSelectAddressId>>() {
                    @Override
                    public void onNext(ResponEntity<RespSelectAddressId> respSelectAddressIdResponEntity) {
                        if (respSelectAddressIdResponEntity != null) {
                            if ("0".equals(respSelectAddressIdResponEntity.getStatus()) && respSelectAddressIdResponEntity.getObject() != null) {
                                try {
                                    // The new address id becomes the business address id in the
                                    // client header info. updateClientInfo then refreshes the
                                    // headers so that later requests carry it.
                                    HeaderClientInfoUtils.getInstance().setHeaderBusinessAddrId(activity, respSelectAddressIdResponEntity.getObject().getAddressId());
                                    HeadUtils.getInstance().updateClientInfo(activity);

                                    PreferenceEditor preferenceEditor = new SpUtils(activity);
                                    // The district code is stored under "SpKey_adCode" and
                                    // committed together with the header update.
                                    preferenceEditor.putString("SpKey_adCode", districtCode);
                                    preferenceEditor.commit();
                                } catch (Exception ex) {
                                    // A failure while updating the headers or preferences is only
                                    // printed. The listener still gets onSuccess.
                                    ex.printStackTrace();
                                }
                                if (listener != null) {
                                    // onSuccess receives the houseAddress argument that was passed
                                    // in, not data from the reply.
                                    listener.onSuccess(houseAddress);
                                }
                            } else {
                                if (listener != null) {
                                    listener.onFail(respSelectAddressIdResponEntity.getStatus(), respSelectAddressIdResponEntity.getMsg());
                                }
                            }
                        } else {
                            if (listener != null) {
                                // A null reply and a transport error both report "-1" with an
                                // empty message. A non-"0" status instead carries the server's
                                // status and message.
                                listener.onFail("-1", "");
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (listener != null) {
                            listener.onFail("-1", "");
                        }
                    }

                    @Override
                    public void onComplete() {
                        // DisposableClear is called only on normal completion here, not on error.
                        DisposableClear();
                    }
                }));
    }
}
