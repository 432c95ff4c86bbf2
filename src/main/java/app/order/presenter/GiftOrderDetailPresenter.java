/*
 * Cancels or deletes a gift order and reports the outcome to an OrderActionView. Both methods
 * first reject an empty id with status "-1", then post a small JSON body through RxHttpUtils. They
 * parse the reply as a ResponEntity of Object and add the subscription to compositeDisposable.
 * Cancel outcomes go to showActionResult and delete outcomes go to showActionError, each carrying
 * the server status and message. Null replies, Rx errors and synchronous exceptions all collapse
 * to "-1" with a null message, and every callback is skipped once the view is detached.
 */
package app.order.presenter;

import android.content.Context;

import app.location.service.RxUtils;
import app.util.StringUtils;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.http.ResponseObserver;
import orders.ui.OrderActionView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Neither method shows or dismisses a loading indicator itself.
 */
public class GiftOrderDetailPresenter extends OrderDetailBasePresenter<OrderActionView> {
    /**
     * 架构器
     *
     * @param context
     */
    public GiftOrderDetailPresenter(Context context) {
        super(context);
    }

    /**
     * 礼金订单取消(还未支付)
     *
     * @param payOrderId 支付单号
     * @param orderId    订单号
     */
    public void cancelGiftOrder(String payOrderId, String orderId) {
        // This check shows "-1" and returns, so no cancel request is sent with the empty id(s).
        if (StringUtils.isEmpty(payOrderId) || StringUtils.isEmpty(orderId)) {
            if (isViewAttached()) {
                OrderActionView mView = getView();
                mView.showActionResult("-1", null);
            }
            return;
        }
        try {
            Map<String, Object> paramsMap = new HashMap<>();
            paramsMap.put("payOrderId", payOrderId);
            paramsMap.put("orderId", orderId);
            // For example, payOrderId "P1" and orderId "O1" give a two-field JSON object. Key
            // order in the body follows the HashMap and is not fixed.
            String json = new JSONObject(paramsMap).toString();
            compositeDisposable.add(RxHttpUtils.sharedInstance().postJson(
                    json, "mall.gift.order.cancel", new ResponseParser<ResponEntity<Object>>() {
                        @Override
                        public ResponEntity<Object> parse(String body) throws Exception {
                            // The payload is parsed as a plain Object, since only the status and
                            // message are read from the reply.
                            return HttpUtils.getInstance().getResponseOb(body, Object.class);
                        }
                    }).compose(RxUtils.observableIoMain())
                    .subscribeWith(new ResponseObserver<ResponEntity<Object>>() {
                        @Override
                        public void onNext(ResponEntity<Object> respEntity) {
                            if (!isViewAttached())
                                return;
                            OrderActionView mView = getView();
                            if (respEntity != null) {
                                // Any non-null reply is forwarded, success or not, and the view
                                // decides from the status.
                                mView.showActionResult(respEntity.getStatus(), respEntity.getMsg());
                            } else {
                                mView.showActionResult("-1", null);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // 取消订单请求失败
                            if (!isViewAttached())
                                return;
                            OrderActionView mView = getView();
                            mView.showActionResult("-1", null);
                        }

                        @Override
                        public void onComplete() {

                        }
                    }));
        } catch (Exception e) {
            // The catch covers failures while building the JSON or the request, and reports them
            // the same way as a failed response.
            Logger.e("OrderDetialBasePresenter", "OrderReturn  : " + e.getMessage());
            if (isViewAttached()) {
                OrderActionView mView = getView();
                mView.showActionResult("-1", null);
            }
        }
    }

    /**
     * 礼金订单删除
     *
     * @param orderId 订单号
     */
    public void deleteGiftOrder(String orderId) {
        // 删除订单
        if (StringUtils.isEmpty(orderId)) {
            // An empty orderId is refused before any request is made, and is reported through
            // showActionError with "-1".
            if (isViewAttached()) {
                OrderActionView mView = getView();
                mView.showActionError("-1", null);
            }
            return;
        }
        try {
            Map<String, Object> paramsMap = new HashMap<>();
            paramsMap.put("orderId", orderId);
            String json = new JSONObject(paramsMap).toString();
            compositeDisposable.add(RxHttpUtils.sharedInstance().postJson(
                    json, "mall.gift.order.delete", new ResponseParser<ResponEntity<Object>>() {
                        @Override
                        public ResponEntity<Object> parse(String body) throws Exception {
                            return HttpUtils.getInstance().getResponseOb(body, Object.class);
                        }
                    }).compose(RxUtils.observableIoMain())
                    .subscribeWith(new ResponseObserver<ResponEntity<Object>>() {
                        @Override
                        public void onNext(ResponEntity<Object> respEntity) {
                            if (!isViewAttached())
                                return;
                            OrderActionView mView = getView();
                            if (respEntity != null) {
                                // Delete outcomes, successful ones included, go through
                                // showActionError with the server status. The view must check the
                                // status to tell success from failure.
                                mView.showActionError(respEntity.getStatus(), respEntity.getMsg());
                            } else {
                                mView.showActionError("-1", null);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // 删除订单请求失败
                            if (!isViewAttached())
                                return;
                            OrderActionView mView = getView();
                            // A failed delete request gives the same "-1" and null message as an
                            // empty id or a null reply.
                            mView.showActionError("-1", null);
                        }

                        @Override
                        public void onComplete() {

                        }
                    }));
        } catch (Exception e) {
            // Exceptions raised while preparing the delete request end here and are logged with
            // their message only.
            Logger.e("OrderDetialBasePresenter", "delGiftOrder  : " + e.getMessage());
            if (isViewAttached()) {
                OrderActionView mView = getView();
                mView.showActionError("-1", null);
            }
        }
    }
}
