/*
 * Client helpers for colleague group buying: two persisted counters, a refund-rules dialog, and
 * async requests for activity, group, address and user data. The static counter methods read and
 * write integer keys through SpUtils, and each getter returns the stored value from before its own
 * update. Each request method builds a query string or body and sends it through RxHttpUtils with
 * a parser for its response type. The subscription is added to the inherited compositeDisposable,
 * and the answer comes back through ResultCallback. A code of -1 marks a failure detected on the
 * client, while a response that arrives passes on its server status.
 */
package app.goods.popup;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subscribers.DisposableSubscriber;

import android.app.Activity;
import android.content.Context;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.RxBasePresenter;
import com.sollario.mall.goodbusiness.model.entity.Community.ColleagueGroupInfo;
import com.sollario.mall.goodbusiness.model.entity.Community.CommunityActiveGroupResp;
import com.sollario.mall.goodbusiness.model.entity.Community.CommunityActiveInfo;
import com.sollario.mall.goodbusiness.model.entity.UserCommunityExtInfo;
import com.sollario.mall.user.model.entity.response.RespAddress;

import app.colleague.share.DialogUtils;
import app.location.service.RxUtils;
import app.location.service.SpUtils;
import app.util.StringUtils;

import com.rensarix.baselibrary.base.PreferenceEditor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ColleagueGroupUtils extends RxBasePresenter {

    // 同事拼团退还规则
    private static List<String> refundRules;

    public static int getColleagueGroupAddrLimit(Context context) {
        // With nothing stored, the first call returns 0 and stores 1, and later calls return 1
        // until resetColleagueGroupAddrLimit stores 0 again; a stored value above 1 is returned
        // and left alone. If the preferences throw, the value read so far (0 by default) is
        // returned.
        int limit = 0;
        try {
            PreferenceEditor editor = new SpUtils(context);
            limit = editor.getInt("Mall_Colleague_GroupAddr_limit_key", 0);
            if (limit <= 0) {
                editor.putInt("Mall_Colleague_GroupAddr_limit_key", 1);
                editor.commit();
            }
        } catch (Exception ex) {
            Logger.e("ColleagueGroupUtils", "getColleagueGroupAddrLimit  : " + ex.getMessage());
        }

        return limit;
    }

    public static int getColleagueGroupOrderCounter(Context context) {
        // Counts calls up to 2: with nothing stored, successive calls return 0, 1, 2, 2 and so on,
        // storing 1 and then 2, and nothing more is written once 2 is reached.
        int limit = 0;
        try {
            PreferenceEditor editor = new SpUtils(context);
            limit = editor.getInt("Mall_Colleague_GroupOrder_Default_UserInfo", 0);
            if (limit < 2) {
                editor.putInt("Mall_Colleague_GroupOrder_Default_UserInfo", limit + 1);
                editor.commit();
            }
        } catch (Exception ex) {
            Logger.e("ColleagueGroupUtils", "getColleagueGroupAddrLimit  : " + ex.getMessage());
        }

        return limit;
    }

    public static void resetColleagueGroupAddrLimit(Context context) {
        try {
            PreferenceEditor editor = new SpUtils(context);
            // Storing 0 makes the next getColleagueGroupAddrLimit call return 0 and store 1 again.
            editor.putInt("Mall_Colleague_GroupAddr_limit_key", 0);
            editor.commit();
        } catch (Exception ex) {
            Logger.e("ColleagueGroupUtils", "replaceColleagueGroupAddrValue  : " + ex.getMessage());
        }
    }

    public static void resetColleagueGroupOrderCounter(Context context) {
        try {
            PreferenceEditor editor = new SpUtils(context);
            // Storing 0 restarts the 0, 1, 2 sequence of getColleagueGroupOrderCounter.
            editor.putInt("Mall_Colleague_GroupOrder_Default_UserInfo", 0);
            editor.commit();
        } catch (Exception ex) {
            Logger.e("ColleagueGroupUtils", "replaceColleagueGroupAddrValue  : " + ex.getMessage());
        }
    }

    public static void showRefundRules(Activity activity) {
        // The rules list is static, so it is filled once per process and shared by every caller;
        // it is refilled only when it is null or empty.
        if (refundRules == null || refundRules.size() <= 0) {
            if (refundRules == null) {
                refundRules = new ArrayList<>();
            }
            // Each entry becomes one item in the dialog; the first gives the refund as amount paid
            // minus the final group price, e.g. 69 paid and a final price of 49 give 20 back.
            refundRules.add("退还金额：拼团支付金额 - 拼团结束时商品价。\n例如：拼团时支付¥69，拼团份数到达5份时，拼团价格变为¥59，拼团份数到达10份时，拼团价格变为¥49，拼团结束后系统自动退还¥20");
            refundRules.add("退还时间：拼团结束后1 - 3 个工作日");
            refundRules.add("退还账户：原支付账户");
            refundRules.add("温馨提示，如有疑问可拨打示例商城客服电话400-000-0000");
        }
        DialogUtils.showListDialog(activity, "退还规则", refundRules, true);
    }

    public ColleagueGroupUtils() {
        // Creates the inherited compositeDisposable so every request method below can add its
        // subscription.
        this.compositeDisposable = new CompositeDisposable();
    }

    public void fetchActiveDetail(String activeCode, final ResultCallback<CommunityActiveInfo> callback) {
        // An empty activeCode fails at once with code -1 and no request is sent; the other
        // code-keyed methods open with the same guard.
        if (StringUtils.isEmpty(activeCode)) {
            if (callback != null) {
                callback.onResult("-1", null);
            }
            return;
        }

        // The code is appended as given, e.g. A1 gives activeCode=A1.
        String param = "activeCode=" + activeCode;
        try {
            compositeDisposable.add(RxHttpUtils.sharedInstance().getAsync(param, "mall.community.active-info", new ResponseParser<ResponEntity<CommunityActiveInfo>>() {
                @Override
                public ResponEntity<CommunityActiveInfo> parse(String result) throws Exception {
                    return HttpUtils.getInstance().getResponseOb(result, CommunityActiveInfo.class);
                }
            })
                    .compose(RxUtils.observableIoMain()).subscribeWith(new DisposableSubscriber<ResponEntity<CommunityActiveInfo>>() {
                        @Override
                        public void onNext(ResponEntity<CommunityActiveInfo> result) {
                            // Like fetchGroupAddress and fetchActiveGroupList, this treats a
                            // response without an object as a failure with -1;
                            // fetchUserCommunityExtInfo, fetchGroupList and updateUserInfo instead
                            // pass a null object on with the server status.
                            if (result == null || result.getObject() == null) {
                                if (callback != null) {
                                    callback.onResult("-1", null);
                                }
                            } else if (callback != null) {
                                // Here code is the server status and data the parsed object.
                                callback.onResult(result.getStatus(), result.getObject());
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            Logger.e("ColleagueGroupUtils", throwable.getMessage());
                            if (callback != null) {
                                callback.onResult("-1", null);
                            }
                        }

                        // Nothing is done on completion; any result has already been delivered
                        // through onNext.
                        @Override
                        public void onComplete() {

                        }
                    }));
        } catch (Exception ex) {
            // Catches exceptions thrown while building or subscribing the request, so the caller
            // still gets a -1 callback.
            Logger.e("ColleagueGroupUtils", "fetchActiveDetail Exception:" + ex);
            if (callback != null) {
                callback.onResult("-1", null);
            }
        }
    }

    public void fetchGroupAddress(String groupCode, final ResultCallback<RespAddress> callback) {
        // An empty groupCode fails with -1 before any request is made.
        if (StringUtils.isEmpty(groupCode)) {
            if (callback != null) {
                callback.onResult("-1", null);
            }
            return;
        }

        String param = "groupCode=" + groupCode;
        try {
            compositeDisposable.add(RxHttpUtils.sharedInstance().getAsync(param, "mall.community.group-address", new ResponseParser<ResponEntity<RespAddress>>() {
                @Override
                public ResponEntity<RespAddress> parse(String result) throws Exception {
                    return HttpUtils.getInstance().getResponseOb(result, RespAddress.class);
                }
            })
                    .compose(RxUtils.observableIoMain()).subscribeWith(new DisposableSubscriber<ResponEntity<RespAddress>>() {
                        @Override
                        public void onNext(ResponEntity<RespAddress> result) {
                            // A missing address object counts as a failure with code -1.
                            if (result == null || result.getObject() == null) {
                                if (callback != null) {
                                    callback.onResult("-1", null);
                                }
                            } else if (callback != null) {
                                callback.onResult(result.getStatus(), result.getObject());
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            Logger.e("ColleagueGroupUtils", throwable.getMessage());
                            if (callback != null) {
                                callback.onResult("-1", null);
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    }));
        } catch (Exception ex) {
            Logger.e("ColleagueGroupUtils", "fetchGroupAddr Exception:" + ex);
            if (callback != null) {
                callback.onResult("-1", null);
            }
        }
    }

    public void fetchUserCommunityExtInfo(final ResultCallback<UserCommunityExtInfo> callback) {
        try {
            // This request takes no parameters and no guard, so an empty query string is sent.
            String param = "";
            compositeDisposable.add(RxHttpUtils.sharedInstance().getAsync(param, "mall.community.user-info", new ResponseParser<ResponEntity<UserCommunityExtInfo>>() {
                @Override
                public ResponEntity<UserCommunityExtInfo> parse(String result) throws Exception {
                    return HttpUtils.getInstance().getResponseOb(result, UserCommunityExtInfo.class);
                }
            })
                    .compose(RxUtils.observableIoMain()).subscribeWith(new DisposableSubscriber<ResponEntity<UserCommunityExtInfo>>() {
                        @Override
                        public void onNext(ResponEntity<UserCommunityExtInfo> result) {
                            // Only a missing response counts as a failure here; a response without
                            // an object still reaches the callback with its status and null data,
                            // so callers must check data.
                            if (result == null) {
                                if (callback != null) {
                                    callback.onResult("-1", null);
                                }
                            } else if (callback != null) {
                                callback.onResult(result.getStatus(), result.getObject());
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            Logger.e("ColleagueGroupUtils", throwable.getMessage());
                            if (callback != null) {
                                callback.onResult("-1", null);
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    }));
        } catch (Exception ex) {
            Logger.e("ColleagueGroupUtils", "fetchUserCommunityExtInfo Exception:" + ex);
            if (callback != null) {
                callback.onResult("-1", null);
            }
        }
    }

    /**
     * 获取同事拼团信息
     *
     * @param groupCode 拼团标识
     */
    public void fetchGroupList(String groupCode, int isCheck, final ResultCallback<ColleagueGroupInfo> callback) {
        if (StringUtils.isEmpty(groupCode)) {
            if (callback != null) {
                callback.onResult("-1", null);
            }
            return;
        }

        // isCheck is sent as its decimal value, e.g. groupCode G1 and isCheck 1 give
        // groupCode=G1&isCheck=1.
        String param = "groupCode=" + groupCode + "&isCheck=" + isCheck;
        try {
            compositeDisposable.add(RxHttpUtils.sharedInstance().getAsync(param, "mall.community.group-info", new ResponseParser<ResponEntity<ColleagueGroupInfo>>() {
                @Override
                public ResponEntity<ColleagueGroupInfo> parse(String result) throws Exception {
                    return HttpUtils.getInstance().getResponseOb(result, ColleagueGroupInfo.class);
                }
            })
                    .compose(RxUtils.observableIoMain()).subscribeWith(new DisposableSubscriber<ResponEntity<ColleagueGroupInfo>>() {
                        @Override
                        public void onNext(ResponEntity<ColleagueGroupInfo> result) {
                            // As in fetchUserCommunityExtInfo, a response without a group object
                            // still passes through with its status and null data.
                            if (result == null) {
                                if (callback != null) {
                                    callback.onResult("-1", null);
                                }
                            } else if (callback != null) {
                                callback.onResult(result.getStatus(), result.getObject());
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            Logger.e("ColleagueGroupUtils", throwable.getMessage());
                            if (callback != null) {
                                callback.onResult("-1", null);
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    }));
        } catch (Exception ex) {
            Logger.e("ColleagueGroupUtils", "fetchladderGroupList Exception:" + ex);
            if (callback != null) {
                callback.onResult("-1", null);
            }
        }
    }

    /**
     * 获取同事拼团信息，isCheck 传 0
     *
     * @param groupCode 拼团标识
     */
    public void fetchGroupInfo(String groupCode, final ResultCallback<ColleagueGroupInfo> callback) {
        // Shortcut for an isCheck of 0; guards and results are exactly those of fetchGroupList.
        fetchGroupList(groupCode, 0, callback);
    }

    /**
     * 获取同事拼团的活动拼团列表数据
     */
    public void fetchActiveGroupList(String activeCode, int communityId, int pageSize, int pageNum, final ResultCallback<CommunityActiveGroupResp> callback) {
        if (StringUtils.isEmpty(activeCode)) {
            if (callback != null) {
                callback.onResult("-1", null);
            }
            return;
        }

        // All four values go into the query, e.g. code A1, community 3, page size 20 and page 1
        // give activeCode=A1&communityId=3&pageSize=20&pageNum=1; the paging values are not
        // range-checked here.
        String param = "activeCode=" + activeCode + "&communityId=" + communityId + "&pageSize=" + pageSize + "&pageNum=" + pageNum;
        try {
            compositeDisposable.add(RxHttpUtils.sharedInstance().getAsync(param, "mall.community.active-group-list", new ResponseParser<ResponEntity<CommunityActiveGroupResp>>() {
                @Override
                public ResponEntity<CommunityActiveGroupResp> parse(String result) throws Exception {
                    return HttpUtils.getInstance().getResponseOb(result, CommunityActiveGroupResp.class);
                }
            })
                    .compose(RxUtils.observableIoMain()).subscribeWith(new DisposableSubscriber<ResponEntity<CommunityActiveGroupResp>>() {
                        @Override
                        public void onNext(ResponEntity<CommunityActiveGroupResp> result) {
                            // A response without a page object counts as a failure with code -1.
                            if (result == null || result.getObject() == null) {
                                if (callback != null) {
                                    callback.onResult("-1", null);
                                }
                            } else if (callback != null) {
                                callback.onResult(result.getStatus(), result.getObject());
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            Logger.e("ColleagueGroupUtils", throwable.getMessage());
                            if (callback != null) {
                                callback.onResult("-1", null);
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    }));
        } catch (Exception ex) {
            Logger.e("ColleagueGroupUtils", "fetchladderGroupList Exception:" + ex);
            if (callback != null) {
                callback.onResult("-1", null);
            }
        }
    }

    public void updateUserInfo(String name, final ResultCallback callback) {
        try {
            // The raw Map holds a single name entry that becomes the POST body; name is not
            // checked here.
            Map paramMap = new HashMap<>();
            paramMap.put("name", name);
            // Unlike the fetch methods, this posts an object, and the reply is parsed into a plain
            // Object since no specific type is expected back.
            compositeDisposable.add(RxHttpUtils.sharedInstance().postObject(paramMap, "mall.community.set-user-info", new ResponseParser<ResponEntity<Object>>() {
                @Override
                public ResponEntity<Object> parse(String result) throws Exception {
                    return HttpUtils.getInstance().getResponseOb(result, Object.class);
                }
            })
                    .compose(RxUtils.observableIoMain()).subscribeWith(new DisposableSubscriber<ResponEntity<Object>>() {
                        @Override
                        public void onNext(ResponEntity<Object> result) {
                            if (result == null) {
                                if (callback != null) {
                                    callback.onResult("-1", null);
                                }
                            } else if (callback != null) {
                                // Success is signalled only by the server status; data is whatever
                                // the reply held and may be null.
                                callback.onResult(result.getStatus(), result.getObject());
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            Logger.e("ColleagueGroupUtils", throwable.getMessage());
                            if (callback != null) {
                                callback.onResult("-1", null);
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    }));
        } catch (Exception ex) {
            Logger.e("ColleagueGroupUtils", "updateUserCommunityExtInfo Exception:" + ex);
            if (callback != null) {
                callback.onResult("-1", null);
            }
        }
    }

    public interface ResultCallback<T> {
        /**
         * code is the server status or -1 for a client-side failure; data is null on every -1 path
         * and may also be null with a server status in the methods that pass empty objects
         * through.
         */
        public void onResult(String code, T data);
    }
}
