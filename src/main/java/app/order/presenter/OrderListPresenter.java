/*
 * Drives an order-list screen through an OrderListView: paging the user's orders, refreshing or
 * reminding about logistics, confirming receipt, and cancelling or deleting orders. List, cancel
 * and delete calls go straight to RxHttpUtils and keep their subscriptions in the
 * compositeDisposable created in the constructor. Refresh/remind and confirm-receipt are handed to
 * OrderUtils, which calls back with a result. Most actions show a loading indicator first and end
 * it with endLoading from a callback. Callbacks mostly check isViewAttached before touching the
 * view, since answers arrive after the call returns.
 */
package app.order.presenter;

import app.location.service.RxUtils;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.orders.model.entity.OrderDel;
import com.sollario.mall.orders.model.entity.OrderList;
import com.sollario.mall.orders.utils.OrderUtils;
import app.ads.AdCallback;
import com.sollario.mall.base.http.ResponseObserver;
import orders.ui.OrderListView;
import io.reactivex.disposables.CompositeDisposable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @desc 订单presenter
 */
public class OrderListPresenter extends BasePresenter<OrderListView> {
    public OrderListPresenter() {
        // Every request method below adds its subscription to this container, so it must exist
        // before any of them runs.
        this.compositeDisposable = new CompositeDisposable();
    }

    /**
     * 获取订单列表
     *
     * @param type     订单类型
     * @param pageNUm  页码
     * @param pageSize 每页大小
     */
    public void loadUserOrders(int type, int pageNUm, int pageSize) {
        // Sorting is fixed by sortKey=2 and sortType=1. For type 1, page 2 and size 10, the query
        // reads pageSize=10&pageNum=2&type=1&sortKey=2&sortType=1.
        String parStr = "pageSize=" + pageSize + "&pageNum=" + pageNUm + "&type=" + type + "&sortKey=2&sortType=1";
        compositeDisposable.add(RxHttpUtils.sharedInstance().getAsync(
                parStr, "mall.order.user-orders", new ResponseParser<ResponEntity<OrderList>>() {
                    @Override
                    public ResponEntity<OrderList> parse(String body) throws Exception {
                        return HttpUtils.getInstance().getResponseOb(body, OrderList.class);
                    }
                }).compose(RxUtils.observableIoMain())
                .subscribeWith(new ResponseObserver<ResponEntity<OrderList>>() {
                    @Override
                    public void onNext(ResponEntity<OrderList> respEntity) {
                        if (null != respEntity) {
                            // Status "0" passes the list, and "6003" passes its status with null
                            // data. Any other status, or a null reply, is flattened to "-1" with
                            // null data, so okOrderList receives every outcome.
                            if ("0".equals(respEntity.getStatus())) {
                                if (isViewAttached()) {
                                    OrderListView mView = getView();
                                    mView.okOrderList(respEntity.getStatus(), respEntity.getObject());

                                }
                            } else if (respEntity.getStatus().equals("6003")) {
                                if (isViewAttached()) {
                                    OrderListView mView = getView();
                                    mView.okOrderList(respEntity.getStatus(), null);

                                }
                            } else {
                                // 错误
                                if (isViewAttached()) {
                                    OrderListView mView = getView();
                                    mView.okOrderList("-1", null);

                                }
                            }
                        } else {
                            // null异常
                            if (isViewAttached()) {
                                OrderListView mView = getView();
                                mView.okOrderList("-1", null);

                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isViewAttached()) {
                            OrderListView mView = getView();
                            mView.okOrderList("-1", null);
                            // On error the loading is ended here, because RxJava does not call
                            // onComplete after onError.
                            mView.endLoading();
                        }
                    }

                    @Override
                    public void onComplete() {
                        // A successful stream ends the loading here rather than in onNext.
                        if (isViewAttached()) {
                            OrderListView mView = getView();
                            mView.endLoading();
                        }
                    }
                }));
    }

    /**
     * 刷新或提醒物流
     *
     * @param orderId
     * @param bId
     * @param refreshOrRemind
     */
    public void refreshOrRemindOrder(String orderId, int bId, int refreshOrRemind) {
        if (isViewAttached()) {
            OrderListView mView = getView();
            // The loading shown here is ended only from the OrderUtils callback or the catch
            // block.
            mView.showLoadingIfVisible();
        }
        try {
            // orderId, bId and refreshOrRemind are forwarded to OrderUtils unchanged, and this
            // presenter makes no HTTP call itself for this action.
            OrderUtils.getInstance().refreshOrRemindOrder(orderId, bId, refreshOrRemind, new OrderUtils.RefreshResultListener() {
                @Override
                public void refreshResult(int refreshOrRemind, int result) {
                    if (isViewAttached()) {
                        OrderListView mView = getView();
                        mView.refreshResult(refreshOrRemind, result);
                        mView.endLoading();
                    }
                }
            });
        } catch (Exception e) {
            // Only an exception thrown synchronously by OrderUtils lands here. The view then just
            // ends loading, with no result callback.
            Logger.e("BaseRxUtils", "refreshOrRemindOrder Exception:" + e);
            if (isViewAttached()) {
                OrderListView mView = getView();
                mView.endLoading();
            }
        }
    }

    /**
     * 确认收货
     *
     * @param orderId
     * @param otype
     */
    public void confirmReceipt(String orderId, int otype) {
        if (isViewAttached()) {
            OrderListView mView = getView();
            mView.showLoadingIfVisible();
        }
        try {
            // Receipt confirmation goes through OrderUtils with an AdCallback, and the otype value
            // is passed on untouched.
            OrderUtils.getInstance().confirmReceipt(orderId, otype, new AdCallback<Object>() {
                @Override
                public void onResult(String code, String msg, Object ret) {
                    if (isViewAttached()) {
                        OrderListView mView = getView();
                        // The code and message from OrderUtils reach the view unchanged, and the
                        // returned object is ignored.
                        mView.confirmReceipt(code, msg);
                        mView.endLoading();
                    }
                }
            });
        } catch (Exception e) {
            Logger.e("BaseRxUtils", "confirmReceipt  : " + e.getMessage());
            if (isViewAttached()) {
                OrderListView mView = getView();
                mView.endLoading();
            }
        }
    }

    /**
     * 取消订单
     *
     * @param payOrderId 支付单号
     */
    public void cancelOrder(String payOrderId) {
        // Loading is shown only if the view is attached, but the request is sent either way.
        if (isViewAttached()) {
            OrderListView mView = getView();
            mView.showLoadingIfVisible();
        }
        // Cancel is a GET carrying only payOrderId, unlike deleteOrder, which posts JSON.
        compositeDisposable.add(RxHttpUtils.sharedInstance().getAsync(
                "payOrderId=" + payOrderId, "mall.order.cancel", new ResponseParser<ResponEntity<Object>>() {
                    @Override
                    public ResponEntity<Object> parse(String body) throws Exception {
                        return HttpUtils.getInstance().getResponseOb(body, Object.class);
                    }
                }).compose(RxUtils.observableIoMain())
                .subscribeWith(new ResponseObserver<ResponEntity<Object>>() {
                    @Override
                    public void onNext(ResponEntity<Object> respEntity) {
                        // A null reply produces no cancelOrderResult, though the view still gets
                        // endLoading from onComplete.
                        if (null != respEntity) {
                            if (isViewAttached()) {
                                OrderListView mView = getView();
                                mView.cancelOrderResult(respEntity.getStatus(), respEntity.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // 取消订单请求失败
                        if (isViewAttached()) {
                            OrderListView mView = getView();
                            // A failed request gives the view no cancel result, only the end of
                            // loading.
                            mView.endLoading();
                        }
                    }


                    @Override
                    public void onComplete() {
                        if (isViewAttached()) {
                            OrderListView mView = getView();
                            mView.endLoading();
                        }
                    }
                }));
    }

    /**
     * 删除订单
     *
     * @param orderId 订单号
     * @param type    订单删除类型
     */
    public void deleteOrder(String orderId, int type) {
        if (isViewAttached()) {
            OrderListView mView = getView();
            // This uses showActionLoading, not showLoadingIfVisible, and neither callback below ends it;
            // the view must clear it in showDel.
            mView.showActionLoading();

        }
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("orderId", orderId);
        // type is put in as an Integer, so the body holds a JSON number, e.g.
        // {"orderId":"O1","type":2}.
        paramsMap.put("type", type);
        String json = new JSONObject(paramsMap).toString();
        compositeDisposable.add(RxHttpUtils.sharedInstance().postJson(
                json, "mall.order.del", new ResponseParser<ResponEntity<OrderDel>>() {
                    @Override
                    public ResponEntity<OrderDel> parse(String body) throws Exception {
                        return HttpUtils.getInstance().getResponseOb(body, OrderDel.class);
                    }
                }).compose(RxUtils.observableIoMain())
                .subscribeWith(new ResponseObserver<ResponEntity<OrderDel>>() {
                    @Override
                    public void onNext(ResponEntity<OrderDel> respEntity) {
                        if (null != respEntity) {
                            if (isViewAttached()) {
                                OrderListView mView = getView();
                                // Any non-null reply goes to showDel with its server status, and
                                // the OrderDel payload is not read.
                                mView.showDel(respEntity.getStatus(), respEntity.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        OrderListView mView = getView();
                        // Errors reach showDel as "-1" with the Throwable's message, so showDel
                        // also receives failure cases.
                        mView.showDel("-1", e.getMessage());
                    }

                    @Override
                    public void onComplete() {


                    }
                }));
    }
}
