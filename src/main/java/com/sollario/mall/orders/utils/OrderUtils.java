/*
 * Turns order data into display text and runs the order network calls for the orders module. The
 * static helpers map business info, order status and product type to labels and seat text, using
 * ProductTypeUtils to classify the order's SKUs and DateUtils for server time. The request methods
 * run on one shared instance, and its CompositeDisposable holds each in-flight subscriber until
 * that subscriber's error or completion handler removes it. Each request builds its parameters,
 * parses the body with a ResponseParser, switches threads with RxUtils.observableIoMain and
 * reports through a small callback interface declared next to it. checkSkuAndBuyAgain works
 * locally, filtering products before a repeat purchase.
 */
package com.sollario.mall.orders.utils;

import com.google.gson.reflect.TypeToken;
import io.reactivex.subscribers.DisposableSubscriber;
import io.reactivex.disposables.CompositeDisposable;
import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.NetSubscriber;
import com.sollario.mall.base.mvp.RxBasePresenter;
import com.sollario.mall.base.utils.DateUtils;
import com.sollario.mall.base.utils.PriceFormatter;
import com.sollario.mall.orders.R;
import com.sollario.mall.orders.dialog.BuyAgainDialog;
import com.sollario.mall.orders.model.OrderBusinessInfo;
import com.sollario.mall.orders.model.entity.OrderDetail;
import com.sollario.mall.orders.model.entity.Orders;
import com.sollario.mall.orders.model.entity.ProductItem;
import com.sollario.mall.orders.model.entity.RespRefreshOrderStatus;
import com.sollario.mall.orders.model.entity.ServiceCheck;
import app.ads.AdCallback;
import app.colleague.share.DialogUtils;
import app.location.service.RxUtils;
import app.util.JsonUtils;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Extends RxBasePresenter to reuse its compositeDisposable field, which every request method below
 * adds its subscriber to.
 */
public class OrderUtils extends RxBasePresenter {

    /**
     * Created eagerly; getInstance returns this same object, so all callers share one disposable
     * container.
     */
    public static OrderUtils instance = new OrderUtils();

    private OrderUtils() {
        // The container must exist before any request method runs, since each one adds its
        // subscriber to it.
        compositeDisposable = new CompositeDisposable();
    }

    public static OrderUtils getInstance() {
        return instance;
    }

    /**
     * Returns 0 for null info; any exception thrown while reading the type is logged and also
     * gives 0.
     */
    public static int getBusinessType(OrderBusinessInfo businessInfo) {

        int businessType = 0;
        try {
            if (businessInfo != null) {

                businessType = businessInfo.getBusinessType();
            }
        } catch (Exception e) {
            Logger.e("OrderUtils", "getBussinessType  : " + e.getMessage());
        }

        return businessType;
    }

    public static int getDetailBusinessType(OrderDetail orderDetail) {

        int businessType = 0;
        if (orderDetail != null) {

            // A null detail, or a detail with null business info, gives 0 through getBusinessType.
            businessType = getBusinessType(orderDetail.getBusinessInfo());
        }

        return businessType;
    }

    public static String getOrderListStatus(Orders order) {
        // Starts from 已完成, so a case that sets nothing keeps this label; for example status 13
        // with a type that is neither recharge nor coupon shows 已完成. A null order and any status
        // outside 0 to 16 give empty text.
        String statusText = "已完成";
        if (order == null) {
            return "";
        }
        try {
            // The labels for statuses 4, 6, 8, 13 and 15 depend on this type. For example, SKUs
            // with types 15 and 2 give 2, so status 8 shows 待出票 instead of 待发货.
            int productType = ProductTypeUtils.getFirstProductType(order.getSkuList());
            switch (order.getOrderStatus()) {
                case 0:
                    statusText = "待付款";
                    // An unpaid order whose pay deadline in seconds is earlier than server time
                    // shows as cancelled; for example endPayTime 1000 against server time 1200
                    // gives 已取消.
                    if (order.getEndPayTime() < DateUtils.getInstance().getServerTimeSeconds()) {
                        statusText = "已取消";
                    }
                    break;
                case 1:
                    statusText = "支付成功";
                    break;
                case 2:
                case 3:
                    statusText = "已取消";
                    break;
                case 4:
                    statusText = "待收货";
                    // Deliverable types show no label at all for status 4.
                    if (ProductTypeUtils.isDeliverableType(productType)) {
                        statusText = "";
                    }
                    break;
                case 5:
                    statusText = "已退费";
                    break;
                case 6:
                    statusText = "发货中";
                    // Coupon types (3, 4, 5) become 待充值 and recharge types (1, 2) become 待出票; all
                    // other types keep 发货中.
                    if (ProductTypeUtils.isCouponType(productType)) {
                        statusText = "待充值";
                    } else if (ProductTypeUtils.isRechargeType(productType)) {
                        statusText = "待出票";
                    }
                    break;
                case 7:
                    statusText = "支付中";
                    break;
                case 8:
                    statusText = "待发货";
                    if (ProductTypeUtils.isRechargeType(productType)) {
                        statusText = "待出票";
                    }
                    break;
                case 10:
                    statusText = "退费中";
                    break;
                case 11:
                    statusText = "已签收";
                    break;
                case 12:
                    statusText = "售后中";
                    break;
                case 9:
                    statusText = "订单未成功";
                    break;
                case 13:
                    if (ProductTypeUtils.isRechargeType(productType)) {
                        statusText = "出票成功";
                    } else if (ProductTypeUtils.isCouponType(productType)) {
                        statusText = "充值成功";
                    }
                    break;
                case 14:
                case 16:
                    statusText = "已关闭";
                    break;
                case 15:
                    statusText = "待发货";
                    if (ProductTypeUtils.isRechargeType(productType)) {
                        statusText = "待出票";

                    }
                    break;
                default:
                    statusText = "";
                    break;

            }
        } catch (Exception e) {
            // Any exception, from the server-time lookup or from the SKU scan, blanks the label
            // instead of propagating.
            statusText = "";
            Logger.e("OrderUtils", "getOrderListStatus  : " + e.getMessage());
        }

        return statusText;
    }

    /**
     * Each '|'-separated entry must have the form row:seat. For example, location "3:5|3:6" with
     * header "A" gives "A 3排5座(p)   3排6座(p)   ", where p is the formatted price. An entry without
     * ':' throws ArrayIndexOutOfBoundsException, and an empty location returns an empty builder.
     */
    public static SpannableStringBuilder buildSkuLocationText(String headerText, String location, int price) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (StringUtils.isEmpty(location)) {
            return builder;

        }
        if (!StringUtils.isEmpty(headerText)) {
            builder.append(headerText + " ");
        }
        String[] seats = location.split("\\|");
        for (int index = 0; index < seats.length; index++) {
            String[] seatArr = seats[index].split(":");
            builder.append(seatArr[0] + "排" + seatArr[1] + "座");
            builder.append('(');
            // The same full price is appended after every seat; it is not split among the seats.
            builder.append(PriceFormatter.getInstance().formatPrice(price, 8, 13));
            builder.append(")   ");
        }

        return builder;
    }


    //获取订单商品
    public void loadOrderSkuList(String orderId, int businessType, final OrderListCallback callback) {
        if (callback != null) {
            // onStart runs synchronously, before the request is queued.
            callback.onStart();
        }
        // orderId is inserted into the query string as is, without URL encoding.
        String params = "orderId=" + orderId + "&type=" + businessType;
        // The subscriber is added to the shared container and removed again in onComplete or in
        // either error handler.
        compositeDisposable.add(RxHttpUtils.sharedInstance()
                .getAsync(params, "mall.order.skulist", new ResponseParser<ResponEntity<ProductItem>>() {
                    @Override
                    public ResponEntity<ProductItem> parse(String data) throws Exception {
                        // The parser gets both the element class and a Gson TypeToken for
                        // List<ProductItem>, so the generic list type survives erasure.
                        return HttpUtils.getInstance().getResponseListOb(data,
                                ProductItem.class, new TypeToken<List<ProductItem>>() {
                                }.getType());
                    }
                }).compose(RxUtils.observableIoMain())
                .subscribeWith(new NetSubscriber<ResponEntity<ProductItem>>() {
                    @Override
                    public void onOtherError(Throwable e) {
                        compositeDisposable.delete(this);
                        if (callback != null) {
                            callback.onLoaded(null, "-1", "请求失败");
                        }
                    }

                    @Override
                    public void onErrorCode(String status, String msg) {
                        compositeDisposable.delete(this);
                        if (callback != null) {
                            callback.onLoaded(null, status, msg);
                        }
                    }

                    @Override
                    public void onNext(ResponEntity<ProductItem> response) {
                        // Success needs status "0" and a non-null list, so an empty list still
                        // counts as success. Any other response passes on the server's status and
                        // message, or "-1" when the response itself is null.
                        if (response != null && "0".equals(response.getStatus())
                                && response.getObjectList() != null) {
                            if (callback != null) {
                                callback.onLoaded(response.getObjectList(), "0", null);
                            }
                        } else {
                            if (callback != null) {
                                if (response != null) {
                                    callback.onLoaded(null, response.getStatus(), response.getMsg());
                                } else {
                                    callback.onLoaded(null, "-1", "请求失败");
                                }
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                        // onNext does not remove the subscriber; removal waits until completion.
                        compositeDisposable.delete(this);
                    }

                }));
    }

    /**
     * onLoaded carries data only on success, together with status "0" and a null message; every
     * failure passes null data.
     */
    public interface OrderListCallback {

        void onStart();

        void onLoaded(List<ProductItem> data, String status, String errMsg);
    }

    //确认收货
    public void confirmReceipt(String orderId, int businessType, final AdCallback<Object> callback) {
        // An empty id reports "-1" synchronously and sends nothing.
        if (StringUtils.isEmpty(orderId)) {
            if (callback != null) {
                callback.onResult("-1", null, null);
            }
            return;
        }
        try {
            Map<String, Object> requestParams = new HashMap<>();
            requestParams.put("orderId", orderId);
            requestParams.put("businessType", businessType);
            // The body is a JSON object built from the map, with the keys orderId and
            // businessType.
            JSONObject jsonObject = new JSONObject(requestParams);
            String params = jsonObject.toString();

            compositeDisposable.add(RxHttpUtils.sharedInstance()
                    .postJson(params, "mall.order.confirm-delivery", new ResponseParser<ResponEntity<Object>>() {
                        @Override
                        public ResponEntity<Object> parse(String data) throws Exception {
                            return HttpUtils.getInstance().getResponseOb(data, Object.class);
                        }
                    }).compose(RxUtils.observableIoMain())
                    .subscribeWith(new DisposableSubscriber<ResponEntity<Object>>() {

                        @Override
                        public void onError(Throwable t) {
                            compositeDisposable.delete(this);
                            if (callback != null) {
                                callback.onResult("-1", null, null);
                            }
                        }

                        @Override
                        public void onNext(ResponEntity<Object> response) {
                            // Any non-null response is forwarded with its own status, so callers
                            // must check that status to tell success from a failure the server
                            // reported.
                            if (response != null) {
                                if (callback != null) {
                                    callback.onResult(response.getStatus(), response.getMsg(), response.getObject());
                                }
                            } else {
                                if (callback != null) {
                                    callback.onResult("-1", null, null);
                                }
                            }
                        }

                        @Override
                        public void onComplete() {
                            compositeDisposable.delete(this);
                        }

                    }));
        } catch (Exception e) {
            Logger.e("OrderUtils", "confirmReceipt Exception:" + e);
            if (callback != null) {
                callback.onResult("-1", null, null);
            }
        }
    }

    /**
     * Receives the raw response, or null when the request failed with an error.
     */
    public interface OrderDetailCallback {

        void onDetailLoaded(ResponEntity<OrderDetail> entity);

    }

    /**
     * Uses the gift-order endpoint and, unlike loadOrderDetail, sends no business type.
     */
    public void loadGiftOrderDetail(String orderId, final OrderDetailCallback callback) {
        String params = "orderId=" + orderId;

        compositeDisposable.add(RxHttpUtils.sharedInstance()
                .getAsync(params, "mall.gift.order-info", new ResponseParser<ResponEntity<OrderDetail>>() {
                    @Override
                    public ResponEntity<OrderDetail> parse(String data) throws Exception {
                        return HttpUtils.getInstance().getResponseOb(data, OrderDetail.class);
                    }
                })
                .compose(RxUtils.observableIoMain())
                .subscribeWith(new DisposableSubscriber<ResponEntity<OrderDetail>>() {

                    @Override
                    public void onNext(ResponEntity<OrderDetail> response) {
                        if (callback != null) {
                            // The response is passed on unchecked, so a non-zero status also
                            // reaches the callback.
                            callback.onDetailLoaded(response);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        compositeDisposable.delete(this);
                        if (callback != null) {
                            callback.onDetailLoaded(null);
                        }
                    }

                    @Override
                    public void onComplete() {
                        compositeDisposable.delete(this);
                    }

                }));
    }

    /**
     * Follows the same flow as loadGiftOrderDetail, but calls the general detail endpoint and adds
     * the business type to the query.
     */
    public void loadOrderDetail(String orderId, int businessType, final OrderDetailCallback callback) {

        String params = "orderId=" + orderId + "&type=" + businessType;

        compositeDisposable.add(RxHttpUtils.sharedInstance()
                .getAsync(params, "mall.order.detail.v2", new ResponseParser<ResponEntity<OrderDetail>>() {
                    @Override
                    public ResponEntity<OrderDetail> parse(String data) throws Exception {
                        return HttpUtils.getInstance().getResponseOb(data, OrderDetail.class);
                    }
                })
                .compose(RxUtils.observableIoMain())
                .subscribeWith(new DisposableSubscriber<ResponEntity<OrderDetail>>() {

                    @Override
                    public void onNext(ResponEntity<OrderDetail> response) {
                        if (callback != null) {
                            callback.onDetailLoaded(response);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        compositeDisposable.delete(this);
                        if (callback != null) {
                            callback.onDetailLoaded(null);
                        }
                    }

                    @Override
                    public void onComplete() {
                        compositeDisposable.delete(this);
                    }

                }));
    }

    /**
     * True when the given time in seconds is strictly earlier than server time, meaning it has
     * already passed; equal times or a failing time lookup give false.
     */
    public boolean isBeforeServerTime(long sceenTime) {
        boolean result = false;
        try {
            if (sceenTime < DateUtils.getInstance().getServerTimeSeconds()) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * True while server time (seconds) is still before the given end date (seconds).
     */
    public boolean isBeforeEndDate(long endDate) {
        try {
            return DateUtils.getInstance().getServerTimeSeconds() < endDate;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when the server-time lookup throws.
        return false;
    }

    /**
     * optType is echoed back so that one listener can tell which operation answered.
     */
    public interface RefreshResultListener {
        void refreshResult(int orderStatus, int optType);
    }

    /**
     * Reports the refreshed orderStatus, or -1 for an empty id, a request error, a null response
     * or a response without an object.
     */
    public void refreshOrRemindOrder(String orderId, int optType, int businessType, final RefreshResultListener listener) {
        if (StringUtils.isEmpty(orderId)) {
            if (listener != null) {
                listener.refreshResult(-1, optType);
            }
            return;
        }
        try {
            Map<String, Object> requestParams = new HashMap<>();
            requestParams.put("orderId", orderId);
            requestParams.put("optType", optType);
            requestParams.put("businessType", businessType);
            JSONObject jsonObject = new JSONObject(requestParams);
            String params = jsonObject.toString();

            compositeDisposable.add(RxHttpUtils.sharedInstance()
                    .postJson(params, "mall.order.refresh-remind",
                            new ResponseParser<ResponEntity<RespRefreshOrderStatus>>() {
                                @Override
                                public ResponEntity<RespRefreshOrderStatus> parse(String data) throws Exception {
                                    return HttpUtils.getInstance().getResponseOb(data, RespRefreshOrderStatus.class);
                                }
                            }).compose(RxUtils.observableIoMain())
                    .subscribeWith(new DisposableSubscriber<ResponEntity<RespRefreshOrderStatus>>() {

                        @Override
                        public void onError(Throwable t) {
                            compositeDisposable.delete(this);
                            if (listener != null) {
                                listener.refreshResult(-1, optType);
                            }
                        }

                        @Override
                        public void onNext(ResponEntity<RespRefreshOrderStatus> response) {
                            // The server status is not checked here; only whether the object is
                            // present decides the result.
                            if (response != null && response.getObject() != null) {
                                if (listener != null) {
                                    listener.refreshResult(response.getObject().getOrderStatus(), optType);
                                }
                            } else {
                                if (listener != null) {
                                    listener.refreshResult(-1, optType);
                                }
                            }
                        }

                        @Override
                        public void onComplete() {
                            compositeDisposable.delete(this);
                        }

                    }));
        } catch (Exception e) {
            Logger.e("OrderUtils", "refreshOrRemindOrder Exception:" + e);
            if (listener != null) {
                listener.refreshResult(-1, optType);
            }
        }
    }

    public interface ServiceCheckListener {
        void onCheckResult(ServiceCheck info, String status, String message);
    }

    /**
     * The listener gets the server's object, status and message when a response arrives, and fixed
     * status codes and messages on every failure path.
     */
    public void checkAfterSales(String orderSn, int businessType, int skuId, final ServiceCheckListener listener) {
        try {
            Map<String, Object> requestParams = new HashMap<>();
            requestParams.put("orderId", orderSn);
            requestParams.put("productId", businessType);
            requestParams.put("skuId", skuId);
            String params = JsonUtils.toJson(requestParams);

            compositeDisposable.add(RxHttpUtils.sharedInstance()
                    .postJson(params, "mall.after-sale.check-after-sales",
                            new ResponseParser<ResponEntity<ServiceCheck>>() {
                                @Override
                                public ResponEntity<ServiceCheck> parse(String data) throws Exception {
                                    return HttpUtils.getInstance().getResponseOb(data, ServiceCheck.class);
                                }
                            }).compose(RxUtils.observableIoMain())
                    .subscribeWith(new NetSubscriber<ResponEntity<ServiceCheck>>() {

                        @Override
                        public void onOtherError(Throwable t) {
                            compositeDisposable.delete(this);
                            if (listener != null) {
                                listener.onCheckResult(null, "-1", "系统错误，请重试");
                            }
                        }

                        @Override
                        public void onErrorCode(String status, String msg) {
                            compositeDisposable.delete(this);
                            if (listener != null) {
                                // The server's status and message are replaced by the fixed status
                                // "-10001" and a network message.
                                listener.onCheckResult(null, "-10001", "网络错误，请检查");
                            }
                        }

                        @Override
                        public void onNext(ResponEntity<ServiceCheck> response) {
                            if (listener != null) {
                                if (response != null) {
                                    listener.onCheckResult(response.getObject(), response.getStatus(), response.getMsg());
                                } else {
                                    listener.onCheckResult(null, "-1", "系统错误，请重试");
                                }
                            }
                        }

                        @Override
                        public void onComplete() {
                            compositeDisposable.delete(this);
                        }

                    }));
        } catch (Exception e) {
            // Failures before the request starts get the same "-1" system-error report as
            // transport errors.
            if (listener != null) {
                listener.onCheckResult(null, "-1", "系统错误，请重试");
            }
        }
    }

    public interface ProductListCallback {

        void onResult(List<ProductItem> goods);
    }

    /**
     * Splits the items into purchasable and not purchasable, caps counts to stock, and then either
     * returns the purchasable list at once or asks the user first through BuyAgainDialog.
     * originProductItems must not be null, and each item needs non-null base info and SKU, or the
     * loop throws.
     */
    public void checkSkuAndBuyAgain(Activity activity, final List<ProductItem> originProductItems, final ProductListCallback callback) {
        List<ProductItem> unMarketList = new ArrayList<ProductItem>();
        List<ProductItem> marketList = new ArrayList<ProductItem>();
        boolean reduceFlag = false;
        for (ProductItem item : originProductItems) {
            // An item counts as purchasable when its product status is not 0 and its inventory is
            // above 0.
            if (item.getProductBaseInfo().getProductStatus() != 0
                    && item.getSku().getInventory() > 0) {
                //调整购买数量
                if (item.getSku().getInventory() < item.getSku().getCount()) {
                    reduceFlag = true;
                    // The count is changed on the caller's own item; for example count 5 with
                    // inventory 2 becomes 2 and sets reduceFlag.
                    item.getSku().setCount(item.getSku().getInventory());
                }
                marketList.add(item);
            } else {
                unMarketList.add(item);
            }
        }

        // When nothing is purchasable, including an empty input list, an alert is shown and the
        // callback is never called.
        if (marketList.size() <= 0) {
            DialogUtils.showAlertDialog(activity, null, activity.getResources().getString(R.string.orders_buyagain_faile), "确定", null);
        } else {
            // The callback runs directly only when every item stayed and no count was reduced;
            // otherwise the user must confirm first.
            if (marketList.size() == originProductItems.size() && !reduceFlag) {
                if (callback != null) {
                    callback.onResult(marketList);
                }
            } else {
                BuyAgainDialog dialog = new BuyAgainDialog(activity);
                // The callback is referenced only from the confirm listener.
                dialog.setCancelClickListener(null);
                dialog.setConfirmClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        // VdsAgent.onClick records the click for GrowingIO tracking before the
                        // handler body runs.
                        VdsAgent.onClick(this, v);
                        if (callback != null) {
                            callback.onResult(marketList);
                        }
                    }
                });

                // The dialog receives the filtered list and whether any count was capped.
                dialog.showProducts(marketList, reduceFlag);

            }
        }
    }
}
