/*
 * Drives the order-detail screen for an OrderDetailView. Its actions are cancelling, confirming
 * receipt, refreshing or reminding, loading after-sale apply info, deleting normal and
 * under-review orders, loading order details and submitting an after-sale application. Most
 * actions call RxHttpUtils directly with a ResponseParser and the RxUtils transformer, storing the
 * subscription in the compositeDisposable built by the constructor. confirmReceipt,
 * refreshOrRemindOrder and loadOrderDetail instead delegate to the OrderUtils singleton and only
 * translate its callback. Loading state is split: cancel, confirm and refresh use endLoading,
 * while the after-sale and delete calls use showActionLoading and dismissActionLoading.
 */
package app.order.presenter;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.base.mvp.NetSubscriber;
import com.sollario.mall.orders.model.entity.OrderDel;
import com.sollario.mall.orders.model.entity.OrderDetail;
import com.sollario.mall.orders.model.entity.ReqAfterSale;
import com.sollario.mall.orders.model.entity.RespAfterSaleApplyInfo;
import com.sollario.mall.orders.model.entity.ServiceInfo;
import com.sollario.mall.orders.utils.OrderUtils;
import app.ads.AdCallback;
import app.location.service.RxUtils;
import app.util.JsonUtils;
import orders.ui.OrderDetailView;
import com.sollario.mall.base.http.ResponseObserver;
import io.reactivex.disposables.CompositeDisposable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OrderPresenter extends BasePresenter<OrderDetailView> {

    public OrderPresenter() {
        // Every direct-request method adds to this container, so it must exist before any of them
        // runs.
        compositeDisposable = new CompositeDisposable();
    }

    /**
     * 取消订单
     *
     * @param orderCode
     */
    public void cancelOrder(String orderCode) {
        try {
            // The order code is sent as payOrderId, e.g. order code A1 gives "payOrderId=A1".
            String param = "payOrderId=" + orderCode;
            compositeDisposable.add(RxHttpUtils.sharedInstance()
                    .getAsync(param, "mall.order.cancel", new ResponseParser<ResponEntity<Object>>() {
                        @Override
                        public ResponEntity<Object> parse(String response) throws Exception {
                            return HttpUtils.getInstance().getResponseOb(response, Object.class);
                        }
                    })
                    .compose(RxUtils.observableIoMain())
                    .subscribeWith(new ResponseObserver<ResponEntity<Object>>() {
                        @Override
                        public void onNext(ResponEntity<Object> response) {
                            // Server status and message are passed through unchanged, so the view
                            // decides what a non-"0" status means; a null response reports nothing
                            // and loading still ends in onComplete.
                            if (response != null && isViewAttached()) {
                                getView().cancelOrderResult(response.getStatus(), response.getMsg());
                            }
                        }

                        @Override
                        public void onComplete() {
                            if (isViewAttached()) {
                                getView().endLoading();
                            }
                        }

                        // RxJava calls exactly one of onError and onComplete, so ending loading in
                        // both ends it once per request.
                        @Override
                        public void onError(Throwable t) {
                            if (isViewAttached()) {
                                getView().endLoading();
                            }
                        }
                    }));
        } catch (Exception e) {
            // A failure while building or subscribing also ends loading, matching the stream's
            // terminal callbacks.
            Logger.e("BaseRxUtils", "cancelOrder Exception:" + e);
            if (isViewAttached()) {
                getView().endLoading();
            }
        }

    }


    /**
     * 确认收货
     *
     * @param orderCode
     * @param orderType
     */
    public void confirmReceipt(String orderCode, int orderType) {
        try {

            // OrderUtils performs the request. The callback's code and message pass straight to
            // the view, and loading ends only when that result arrives, or in the catch if the
            // call throws synchronously.
            OrderUtils.getInstance().confirmReceipt(orderCode,orderType, new AdCallback<Object>() {
                @Override
                public void onResult(String code, String msg, Object adBusi) {
                    if (isViewAttached()) {
                        getView().confirmReceipt(code, msg);
                        getView().endLoading();
                    }
                }
            });
        } catch (Exception e) {
            Logger.e("BaseRxUtils", "confirmReceipt Exception:" + e);
            if (isViewAttached()) {
                getView().endLoading();
            }
        }

    }


    /**
     * 刷新订单(*物流状态)/提醒废码
     *
     * @param orderCode
     * @param orderType
     */
    public void refreshOrRemindOrder(String orderCode, int orderType, int action) {
        try {
            // The action value is handed to OrderUtils, and its callback echoes actionType back
            // with resultCode so the view can tell which action finished.
            OrderUtils.getInstance().refreshOrRemindOrder(orderCode, orderType, action, new OrderUtils.RefreshResultListener() {
                @Override
                public void refreshResult(int actionType, int resultCode) {
                    if (isViewAttached()) {
                        getView().refreshResult(actionType, resultCode);
                        getView().endLoading();
                    }
                }
            });
        } catch (Exception e) {
            Logger.e("BaseRxUtils", "refreshOrRemindOrder Exception:" + e);
            if (isViewAttached()) {
                getView().endLoading();
            }
        }
    }


    /**
     * 获取服务单申请信息
     */
    public void loadAfterSaleApplyInfo(final int orderItemId, int econtractId, int orderType, String oc) {
        // Action loading starts before the request. Only the failure paths below dismiss it; on
        // success this method leaves it showing.
        if (isViewAttached()) {
            getView().showActionLoading();
        }
        try {
            Map<String, Object> params = new HashMap<>();
            // Parameter names differ from the server keys: econtractId is sent as productId,
            // orderType as serviceType, orderItemId as skuId and oc as orderId.
            params.put("productId", econtractId);
            params.put("serviceType", orderType);
            params.put("skuId", orderItemId);
            params.put("orderId", oc);
            compositeDisposable.add(RxHttpUtils.sharedInstance()
                    .postObject(params, "mall.after-sale.pre-apply-info-v2", new ResponseParser<ResponEntity<RespAfterSaleApplyInfo>>() {
                        @Override
                        public ResponEntity<RespAfterSaleApplyInfo> parse(String response) throws Exception {
                            return HttpUtils.getInstance().getResponseOb(response, RespAfterSaleApplyInfo.class);
                        }
                    })
                    .compose(RxUtils.observableIoMain())
                    .subscribeWith(new NetSubscriber<ResponEntity<RespAfterSaleApplyInfo>>() {
                        @Override
                        public void onOtherError(Throwable ex) {
                            if (isViewAttached()) {
                                getView().dismissActionLoading();
                                getView().toastStr("系统异常");
                            }
                        }

                        @Override
                        public void onErrorCode(String code, String msg) {
                            // Error-code failures toast a network message and other failures a
                            // system message; both dismiss loading.
                            if (isViewAttached()) {
                                getView().dismissActionLoading();
                                getView().toastStr("网络异常，请检查网络或重新加载");
                            }
                        }

                        @Override
                        public void onNext(ResponEntity<RespAfterSaleApplyInfo> response) {
                            if (isViewAttached()) {
                                // Success needs status "0" and a non-null payload, and then only
                                // the service reason list reaches the view. A "0" status with a
                                // null payload falls to the else branch, which toasts the server
                                // message and dismisses loading.
                                if (response != null && "0".equals(response.getStatus()) && response.getObject() != null) {
                                    if (response.getObject() != null) {
                                        //显示退款原因
                                        getView().showRefundReason(response.getObject().getServiceReasonList());
                                    }
                                } else {
                                    if (response != null) {
                                        getView().toastStr(response.getMsg());
                                    }
                                    getView().dismissActionLoading();
                                }
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    }));
        } catch (Exception e) {
            // Build failures are printed and not reported to the view.
            e.printStackTrace();
        }
    }

    /**
     * 删除订单
     *
     * @param orderCode
     */
    public void deleteOrder(String orderCode, int orderType) {
        if (isViewAttached()) {
            getView().showActionLoading();
        }
        Map<String, Object> params = new HashMap<>();
        params.put("orderId", orderCode);
        params.put("type", orderType);

        // org.json turns the map into the body, e.g. order A1 of type 2 gives an object with
        // orderId "A1" and type 2.
        JSONObject jsonObject = new JSONObject(params);

        compositeDisposable.add(RxHttpUtils.sharedInstance()
                .postJson(jsonObject.toString(), "mall.order.del", new ResponseParser<ResponEntity<OrderDel>>() {
                    @Override
                    public ResponEntity<OrderDel> parse(String response) throws Exception {
                        return HttpUtils.getInstance().getResponseOb(response, OrderDel.class);
                    }
                })
                .compose(RxUtils.observableIoMain())
                .subscribeWith(new ResponseObserver<ResponEntity<OrderDel>>() {
                    @Override
                    public void onNext(ResponEntity<OrderDel> response) {
                        if (response != null && isViewAttached()) {
                            // Only status and message reach showDel, and a null response produces
                            // no call.
                            getView().showDel(response.getStatus(), response.getMsg());
                        }
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Stream errors are reported as status "-1" with the exception message.
                        getView().showDel("-1", t.getMessage());
                    }
                }));

    }

    /**
     * 删除审核订单
     *
     * @param orderCode
     */
    public void deleteExamineOrder(String orderCode) {
        if (isViewAttached()) {
            getView().showActionLoading();
        }
        Map<String, Object> params = new HashMap<>();
        // Orders under review are deleted by orderId alone, with no type, through a separate
        // endpoint. The result goes to the same showDel callback as deleteOrder.
        params.put("orderId", orderCode);

        JSONObject jsonObject = new JSONObject(params);

        compositeDisposable.add(RxHttpUtils.sharedInstance()
                .postJson(jsonObject.toString(), "mall.examine.order.del", new ResponseParser<ResponEntity<OrderDel>>() {
                    @Override
                    public ResponEntity<OrderDel> parse(String response) throws Exception {
                        return HttpUtils.getInstance().getResponseOb(response, OrderDel.class);
                    }
                })
                .compose(RxUtils.observableIoMain())
                .subscribeWith(new ResponseObserver<ResponEntity<OrderDel>>() {
                    @Override
                    public void onNext(ResponEntity<OrderDel> response) {
                        if (response != null && isViewAttached()) {
                            getView().showDel(response.getStatus(), response.getMsg());
                        }
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable t) {
                        getView().showDel("-1", t.getMessage());
                    }
                }));
    }

    /**
     * 获取订单详情，giftFlag 为 1 时按礼品订单加载
     */
    public void loadOrderDetail(String orderNo, int op_type, int giftFlag) {
        // One callback serves both the gift and the regular detail loaders, so both map responses
        // to the view the same way.
        OrderUtils.OrderDetailCallback callback = new OrderUtils.OrderDetailCallback() {
            @Override
            public void onDetailLoaded(ResponEntity<OrderDetail> response) {
                if (isViewAttached()) {
                    if (response != null) {
                        if ("0".equals(response.getStatus())) {
                            getView().okOrderDetail(response.getObject(), null);
                        } else {
                            // These three statuses go to okOrderStatusChanged instead of being
                            // treated as errors. Any other non-"0" status passes a null detail
                            // with the server message, and a null response passes null for both.
                            if ("100002".equals(response.getStatus()) || "6803001".equals(response.getStatus())
                                    || "6808004".equals(response.getStatus())) {
                                getView().okOrderStatusChanged(response.getStatus());
                            } else {
                                getView().okOrderDetail(null, response.getMsg());
                            }
                        }
                    } else {
                        getView().okOrderDetail(null, null);
                    }
                }
            }
        };
        // Only giftFlag 1 selects the gift loader, which ignores op_type; any other value,
        // including 0, loads a regular order with op_type.
        if (giftFlag == 1) {
            OrderUtils.getInstance().loadGiftOrderDetail(orderNo, callback);
        } else {
            OrderUtils.getInstance().loadOrderDetail(orderNo, op_type, callback);
        }

    }


    /**
     * 订单服务单申请提交
     *
     * @param body
     */
    public void applyAfterSale(ReqAfterSale body) {
        try {
            if (isViewAttached()) {
                getView().showActionLoading();
            }

            // The whole ReqAfterSale is serialized by JsonUtils and posted as the JSON body.
            String json = JsonUtils.toJson(body);
            compositeDisposable.add(RxHttpUtils.sharedInstance()
                    .postJson(json, "mall.after-sale.apply", new ResponseParser<ResponEntity<ServiceInfo>>() {
                        @Override
                        public ResponEntity<ServiceInfo> parse(String response) throws Exception {
                            return HttpUtils.getInstance().getResponseOb(response, ServiceInfo.class);
                        }
                    })
                    .compose(RxUtils.observableIoMain())
                    .subscribeWith(new NetSubscriber<ResponEntity<ServiceInfo>>() {
                        @Override
                        public void onOtherError(Throwable ex) {
                            if (!isViewAttached()) {
                                return;
                            }

                            getView().dismissActionLoading();
                            getView().toastStr("系统异常");

                        }

                        @Override
                        public void onErrorCode(String code, String msg) {
                            if (!isViewAttached()) {
                                return;
                            }

                            getView().dismissActionLoading();
                            getView().toastStr("网络异常");
                        }

                        @Override
                        public void onNext(ResponEntity<ServiceInfo> response) {
                            if (!isViewAttached()) {
                                return;
                            }

                            // Success hands the new service id and status to commitResult, and
                            // loading is dismissed afterwards in onComplete. Any other status
                            // toasts the server message and dismisses loading at once.
                            if ("0".equals(response.getStatus())) {
                                getView().commitResult(response.getObject().getServiceId(), response.getObject().getServiceStatus());

                            } else {
                                String msg = response.getMsg();
                                getView().dismissActionLoading();
                                getView().toastStr(msg);
                            }
                        }

                        @Override
                        public void onComplete() {
                            if (!isViewAttached()) {
                                return;
                            }

                            // Completion always dismisses loading, and the success path relies on
                            // this.
                            getView().dismissActionLoading();
                        }
                    }));
        } catch (Exception e) {
            // Serialization or subscription failures are printed, and the loading indicator is
            // dismissed if a view is attached.
            e.printStackTrace();
            if (!isViewAttached()) {
                return;
            }

            getView().dismissActionLoading();
        }

    }
}
