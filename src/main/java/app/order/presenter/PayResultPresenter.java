/*
 * Backs the screen shown after payment. It polls the payment status and loads a summary of the
 * paid order, then, depending on the order type, follows up with a group-purchase or
 * colleague-group lookup. It also fetches recommended goods, colleague-group recommendations, a
 * gift coupon and order examination details. Network calls share the compositeDisposable set up in
 * the constructor and return on the main thread via RxUtils.observableIoMain. Other lookups go to
 * ColleagueGroupUtils, UUGroupPresenter, CommunityPresenter and UserUtils through callbacks, and
 * results reach the RecommendView only while isViewAttached reports true. The profile fetched on
 * the colleague-group path is kept in userInfo for needsProfileSetup.
 */
package app.order.presenter;

import android.content.Context;

import app.goods.popup.ColleagueGroupUtils;
import app.group.UUGroupPresenter;
import app.location.service.RxUtils;
import app.ui.CommunityPresenter;
import app.user.callback.ResultCallback;
import app.util.StringUtils;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.base.mvp.NetSubscriber;
import com.sollario.mall.base.uuGroup.entity.UUGroup;
import com.sollario.mall.colleague.model.CommunityRecommendList;
import com.sollario.mall.goodbusiness.model.entity.Community.ColleagueGroupInfo;
import com.sollario.mall.goodbusiness.model.entity.GoodsPageData;
import com.sollario.mall.orders.model.entity.ExamineOrderDetailList;
import com.sollario.mall.orders.model.entity.OrderSimpleInfo;
import com.sollario.mall.orders.model.entity.ReqPayStatus;
import com.sollario.mall.orders.model.entity.RespGiveCoupon;
import com.sollario.mall.user.model.entity.response.RespUserInfo;
import com.sollario.mall.user.util.UserUtils;
import io.reactivex.disposables.CompositeDisposable;
import com.sollario.mall.base.http.ResponseObserver;
import orders.ui.RecommendView;

public class PayResultPresenter extends BasePresenter<RecommendView> {
    private final  String       logTag = "OrderConfirmPresenter";

    /**
     * Used by loadColleagueGroup to read the colleague-group order counter.
     */
    private Context context;
    /**
     * Starts null and, within this class, is set only by a user-info load that returns a non-null
     * profile; a failed or null load keeps the previous value.
     */
    public RespUserInfo userInfo;

    public PayResultPresenter(Context context) {
        this.context = context;
        compositeDisposable = new CompositeDisposable();
        userInfo=null;
    }

    private void showPayStatus(String status, String msg) {
        if (isViewAttached())
            getView().showStatus(status,msg);
    }

    private void loadColleagueGroup(final String shareId) {
        // The counter gates an extra profile fetch: with a count of 0 or 1 the user info is loaded
        // first and the community group afterwards, while 2 or more goes straight to the group.
        // Both outcomes of the fetch still call loadCommunityGroup, so the group lookup starts
        // even when the profile load fails.
        int count = ColleagueGroupUtils.getColleagueGroupOrderCounter(context);

        if (count < 2) {
            new UserUtils().loadUserInfo(new ResultCallback<RespUserInfo>() {
                @Override
                public void onSuccess(String logTag, String msg, RespUserInfo resp) {
                    if (resp != null) {
                        userInfo = resp;
                    }
                    loadCommunityGroup(shareId);
                }

                @Override
                public void onFailure(String logTag, String msg, RespUserInfo resp) {
                    loadCommunityGroup(shareId);
                }
            });
        } else {
            loadCommunityGroup(shareId);
        }
    }

    private void showRecommendGoods(GoodsPageData goodsList) {
        if (isViewAttached())
            getView().showRecommend(goodsList);
    }

    public void loadCommunityGroup(final String sharedId) {
        // Looks up the group by share id, with 1 as the second argument, and forwards the status
        // and group info unchanged to CommunityGroupLoaded.
        new ColleagueGroupUtils().fetchGroupList(sharedId, 1, new ColleagueGroupUtils.ResultCallback<ColleagueGroupInfo>() {
            @Override
            public void onResult(String status, ColleagueGroupInfo groupInfo) {
                if (isViewAttached())
                    getView().CommunityGroupLoaded(status, groupInfo);
            }
        });
    }

    public boolean needsProfileSetup() {
        // True only when a profile was loaded and either the head-icon flag or the nickname flag
        // equals 1; for example, flags 0 and 1 give true, while a null userInfo gives false
        // whatever the flags.
        return userInfo!=null &&(userInfo.getIsDefaultHeadIcon()==1||userInfo.getIsDefaultNickName()==1);
    }

    /**
     * 加载推荐的同事团列表
     */
    public void loadColleagueRecommend(int type,int pageNo, int pageSize) {
        // Both outcomes reach showColleagueRecommondGroup, with null standing for an error; the
        // error message itself is not forwarded.
        CommunityPresenter.RecommendListCallback callback = new CommunityPresenter.RecommendListCallback() {
            @Override
            public void onError(String msg) {
                if (isViewAttached())
                    getView().showColleagueRecommondGroup(null);
            }

            @Override
            public void onSuccess(CommunityRecommendList result) {
                if (isViewAttached())
                    getView().showColleagueRecommondGroup(result);
            }
        };

        // The shared CommunityPresenter instance makes the request, with the paging values passed
        // through unchanged.
        CommunityPresenter.getInstance().fetchRecommendList(type, pageNo, pageSize, callback);
    }

    /**
     * 加载拼团信息
     */
    public void loadGroupPurchase(String activeCode) {
        // A new UUGroupPresenter is built per call; success is reported with status "0", failure
        // with the callback's status and a null group.
        UUGroupPresenter groupPresenter = new UUGroupPresenter();
        groupPresenter.fetchGroupWithCheck(activeCode, 1, new UUGroupPresenter.GroupCallback<UUGroup>() {
            @Override
            public void onFailure(String status, String message) {
                if (isViewAttached())
                    getView().GrouppurchaseLoaded(status, null);
            }

            @Override
            public void onSuccess(UUGroup result) {
                if (isViewAttached())
                    getView().GrouppurchaseLoaded("0", result);
            }
        });
    }

    public void loadOrderSimpleInfo(String payOrderId) {
        try {
            // Every failure path, whether a null entity, a null object, a non-"0" status, a stream
            // error or an exception while subscribing, ends in paySuccess without order details.
            Logger.i(logTag, "getOrderDetial  " + payOrderId);
            String param = "payOrderId=" + payOrderId;
            compositeDisposable.add(RxHttpUtils.sharedInstance().getAsync(param, "mall.order.simple", new ResponseParser<ResponEntity<OrderSimpleInfo>>() {

                @Override
                public ResponEntity<OrderSimpleInfo> parse(String response) throws Exception {
                    return HttpUtils.getInstance().getResponseOb(response, OrderSimpleInfo.class);
                }
            }).compose(RxUtils.observableIoMain()) .subscribeWith(new ResponseObserver<ResponEntity<OrderSimpleInfo>>() {
                @Override
                public void onNext(ResponEntity<OrderSimpleInfo> orderSimpleInfoResponEntity) {
                    if (orderSimpleInfoResponEntity == null || orderSimpleInfoResponEntity.getObject() == null ||
                            !"0".equals(orderSimpleInfoResponEntity.getStatus())) {
                        if (isViewAttached())
                            getView().paySuccess();
                        return;
                    }
                    // The summary is shown first, then one follow-up is chosen. Order type 2 with
                    // a non-empty group code loads the group purchase. Type 5 with a non-empty
                    // group code loads the colleague group. Anything else, such as type 2 with a
                    // null activeInfo, calls paySuccess. The two group branches do not call
                    // paySuccess here.
                    if (isViewAttached())
                        getView().OrderSimpleInfoLoaded(orderSimpleInfoResponEntity.getObject());
                    // 加载拼团信息
                    if (orderSimpleInfoResponEntity.getObject().getOrderType() == 2 &&
                            orderSimpleInfoResponEntity.getObject().getActiveInfo() != null &&
                            !StringUtils.isEmpty(orderSimpleInfoResponEntity.getObject().getActiveInfo().getGroupCode())) {
                        loadGroupPurchase(orderSimpleInfoResponEntity.getObject().getActiveInfo().getGroupCode());
                    }else if (orderSimpleInfoResponEntity.getObject().getOrderType() == 5 &&
                            orderSimpleInfoResponEntity.getObject().getActiveInfo()!=null &&
                            !StringUtils.isEmpty(orderSimpleInfoResponEntity.getObject().getActiveInfo().getGroupCode())){
                        loadColleagueGroup(orderSimpleInfoResponEntity.getObject().getActiveInfo().getGroupCode());
                    }else {
                        if (isViewAttached())
                            getView().paySuccess();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    if (isViewAttached())
                        getView().paySuccess();
                }

                @Override
                public void onComplete() {

                }
            }));
        } catch (Exception e) {
            Logger.e(logTag, "loadPayLimit  : " + e.getMessage());
            if (isViewAttached())
                getView().paySuccess();
        }
    }

    /**
     * 获取赠送优惠券码
     *
     * @param payOrderId 支付单Id
     */
    public void loadGiveCoupon(final String payOrderId) {
        // An id that StringUtils.isEmpty rejects returns before any request is made.
        if (StringUtils.isEmpty(payOrderId))
            return;
        try {
            Logger.i(logTag, "getCouponGive  ");
            String param = "payOrderId=" + payOrderId;
            compositeDisposable.add(RxHttpUtils.sharedInstance().getAsync(param, "mall.act.pay-order-act.detail", new ResponseParser<ResponEntity<RespGiveCoupon>>() {
                @Override
                public ResponEntity<RespGiveCoupon> parse(String response) throws Exception {
                    return HttpUtils.getInstance().getResponseOb(response, RespGiveCoupon.class);
                }
            }).compose(RxUtils.observableIoMain()).subscribeWith(new NetSubscriber<ResponEntity<RespGiveCoupon>>() {
                @Override
                public void onOtherError(Throwable e) {
                    Logger.e(logTag, "getCouponGive onError  : " + e.getMessage());
                }

                @Override
                public void onNext(ResponEntity<RespGiveCoupon> respPayment) {
                    Logger.i(logTag, "getCouponGive onNext ");
                    // The dialog appears only for status "0" with a non-null object; every other
                    // outcome is silent, and only onOtherError logs.
                    if (respPayment != null && "0".equals(respPayment.getStatus()) && respPayment.getObject() != null) {
                        if (isViewAttached())
                            getView().showGiveCouponDialog(respPayment.getObject().getGiftCopy());
                    }
                }

                @Override
                public void onComplete() {
                    Logger.i(logTag, "getPayStatus onComplete ");
                }

                @Override
                public void onErrorCode(String code, String msg) {
                }
            }));
        } catch (Exception e) {
            Logger.i(logTag, "getCouponGive  : " + e.getMessage());
        }
    }

    /** 获取需要检测订单详细
     *
     *  @param orderId 订单Id
     */
    public void loadExamineOrderInfo(String orderId) {
        try {
            // The status is not checked: any non-null entity passes its object, which may itself
            // be null, and a stream error passes null.
            String param = "orderId=" + orderId;
            compositeDisposable.add(RxHttpUtils.sharedInstance().getAsync(param, "mall.examine.examine-order.list-by-order-id", new ResponseParser<ResponEntity<ExamineOrderDetailList>>() {
                @Override
                public ResponEntity<ExamineOrderDetailList> parse(String response) throws Exception {
                    return HttpUtils.getInstance().getResponseOb(response, ExamineOrderDetailList.class);
                }
            }).compose(RxUtils.observableIoMain()).subscribeWith(new ResponseObserver<ResponEntity<ExamineOrderDetailList>>() {
                @Override
                public void onNext(ResponEntity<ExamineOrderDetailList> respPayment) {
                    // The attachment check comes first, so a detached view gets neither the result
                    // nor the null fallback.
                    if (!isViewAttached()) return;
                    if (respPayment != null) {
                        getView().getExamineOrderInfo(respPayment.getObject());
                    } else {
                        getView().getExamineOrderInfo(null);
                    }
                }
                @Override
                public void onError(Throwable e) {
                    if (!isViewAttached()) return;
                    getView().getExamineOrderInfo(null);
                }
                @Override
                public void onComplete() {
                }
            }));
        } catch (Exception e) {
            Logger.e(logTag, "getExamineOrderInfo  : " + e.getMessage());

        }
    }

    /**
     * 查询支付结果
     */
    public void loadPayStatus(String payOrderId, int payType) {
        try {
            ReqPayStatus reqPayStatus = new ReqPayStatus();
            reqPayStatus.setPayOrderId(payOrderId);
            reqPayStatus.setPayType(payType);
            Logger.i(logTag, "getPayStatus  ");
            // The status query goes as GET parameters, for example order "P9" with pay type 2
            // gives payOrderId=P9&payType=2.
            String param="payOrderId="+payOrderId+"&payType="+payType;
            compositeDisposable.add(RxHttpUtils.sharedInstance().getAsync(param, "mall.pay.pay-status", new ResponseParser<ResponEntity<Object>>() {
                @Override
                public ResponEntity<Object> parse(String response) throws Exception {
                    return HttpUtils.getInstance().getResponseOb(response, Object.class);
                }
            }).compose(RxUtils.observableIoMain()).subscribeWith(new NetSubscriber<ResponEntity<Object>>() {
                @Override
                public void onOtherError(Throwable e) {
                    Logger.e(logTag, "getPayStatus onError  : " + e.getMessage());
                    // A non-code failure or a null entity reports "-1" with no message; an error
                    // code from NetSubscriber is passed through with its message; a normal entity
                    // passes its own status and message, whatever they are.
                    showPayStatus("-1",null);
                    DisposableClear();
                }

                @Override
                public void onErrorCode(String code, String msg) {
                    Logger.e(logTag, "getPayStatus onError  : " + msg);
                    showPayStatus(code,msg);
                    DisposableClear();
                }

                @Override
                public void onNext(ResponEntity<Object> respPayment) {
                    Logger.i(logTag, "getPayStatus onNext ");
                    if (respPayment != null) {
                        // A normal entity does not call DisposableClear here, unlike the failure
                        // paths.
                        showPayStatus(respPayment.getStatus(),respPayment.getMsg());
                    } else {
                        showPayStatus("-1",null);
                        DisposableClear();
                    }
                }

                @Override
                public void onComplete() {
                    Logger.i(logTag, "getPayStatus onComplete ");
                }
            }));
        } catch (Exception e) {
            Logger.i(logTag, "getPayStatus  : " + e.getMessage());
            // A failure while building or subscribing is also reported as "-1".
            showPayStatus("-1",null);
        }
    }

    /**
     * 加载推荐商品
     */
    public void loadRecommend(String payOrderId) {
        try {
            ReqPayStatus reqPayStatus = new ReqPayStatus();
            reqPayStatus.setPayOrderId(payOrderId);
            Logger.i(logTag, "getRecommend  ");
            // Query values are fixed: type 1, the first page, 20 items.
            String param="type=1&pageSize=20&pageNum=1";
            compositeDisposable.add(RxHttpUtils.sharedInstance().getAsync(param, "mall.product.recommend-list", new ResponseParser<ResponEntity<GoodsPageData>>() {
                @Override
                public ResponEntity<GoodsPageData> parse(String response) throws Exception {
                    return HttpUtils.getInstance().getResponseOb(response, GoodsPageData.class);
                }
            }).compose(RxUtils.observableIoMain()).subscribeWith(new ResponseObserver<ResponEntity<GoodsPageData>>() {
                @Override
                public void onComplete() {
                    Logger.i(logTag, "getRecommend onComplete ");
                }

                @Override
                public void onError(Throwable e) {
                    Logger.e(logTag, "getRecommend onError  : " + e.getMessage());
                    showRecommendGoods(null);
                }


                @Override
                public void onNext(ResponEntity<GoodsPageData> respPayment) {
                    Logger.i(logTag, "getRecommend onNext ");
                    // A null entity or null object shows null; the status is not checked, so any
                    // response with an object is displayed.
                    if (respPayment != null && respPayment.getObject()!=null) {
                        showRecommendGoods(respPayment.getObject());
                    } else {
                        showRecommendGoods(null);
                    }
                }

            }));
        } catch (Exception e) {
            Logger.e(logTag, "getRecommend  : " + e.getMessage());
            showRecommendGoods(null);
        }
    }
}
