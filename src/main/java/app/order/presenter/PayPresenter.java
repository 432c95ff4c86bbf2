/*
 * Drives the payment screen: it asks the server which pay methods an order can use, checks
 * installment eligibility, and submits the payment, each as an asynchronous request whose result
 * comes back on the main thread. Every request adds its subscription to the compositeDisposable
 * created in the constructor. Each one is parsed by a ResponseParser into a ResponEntity and
 * scheduled through RxUtils.observableIoMain. Results reach the attached PayView through payResult
 * and showPayWays, while the installment check reports to a FqlTrialView passed by the caller.
 * Failures become null results rather than thrown exceptions.
 */
package app.order.presenter;

import android.content.Context;

import app.location.service.RxUtils;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.base.utils.third.RespPay;
import com.sollario.mall.orders.model.entity.ReqPay;
import com.sollario.mall.orders.model.entity.RespFqlTrial;
import com.sollario.mall.orders.model.entity.RespPayWay;
import io.reactivex.disposables.CompositeDisposable;
import com.google.gson.reflect.TypeToken;
import com.sollario.mall.base.http.ResponseObserver;
import orders.ui.FqlTrialView;
import orders.ui.PayView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayPresenter extends BasePresenter<PayView> {
    private final  String       logTag = "PayPresenter";
    public PayPresenter(Context context) {
        // compositeDisposable must exist before any request method runs, because each one adds its
        // subscription to it.
        compositeDisposable = new CompositeDisposable();
    }
    /**
     * Responses that arrive while isViewAttached reports false are dropped rather than delivered.
     */
    private void payResult(int payType, RespPay respPayment, String msg) {
        if (isViewAttached())
            getView().payResult(payType,respPayment,msg);
    }

    private void showPayWays(List<RespPayWay> payWayList) {
        if (isViewAttached())
            getView().showPayWays(payWayList);
    }

    /**
     * 提交支付
     */
    public void submitPay(final int payType, String payOrderId, int totalPrice, int period) {
        // Posts the four arguments as a ReqPay to mall.order.pay; payType is final because the
        // callbacks, which run later, echo it back through payResult.
        try {
            ReqPay reqPay = new ReqPay();
            reqPay.setPayOrderId(payOrderId);
            reqPay.setPayType(payType);
            reqPay.setTotalPrice(totalPrice);
            reqPay.setPeriod(period);
            Logger.i(logTag, "pay  ");
            compositeDisposable.add(RxHttpUtils.sharedInstance().postObject(reqPay, "mall.order.pay", new ResponseParser<ResponEntity<RespPay>>() {
                @Override
                public ResponEntity<RespPay> parse(String response) throws Exception {
                    return HttpUtils.getInstance().getResponseOb(response, RespPay.class);
                }
            }).compose(RxUtils.observableIoMain()).subscribeWith(new ResponseObserver<ResponEntity<RespPay>>() {
                @Override
                public void onNext(ResponEntity<RespPay> respPayment) {
                    Logger.i(logTag, "pay onNext ");
                    // Whatever the status, the parsed object and the server message go to the
                    // view; only a null entity yields a null object and a null message.
                    if (respPayment != null) {
                        Logger.i(logTag, "pay status : " + respPayment.getStatus());
                        if ("0".equals(respPayment.getStatus())) {
                            payResult(payType,respPayment.getObject(), respPayment.getMsg());
                        } else {
                            payResult(payType, respPayment.getObject(), respPayment.getMsg());
                        }
                    } else {
                        payResult(payType,null, null);
                    }
                }

                @Override
                public void onComplete() {
                    Logger.i(logTag, "pay onComplete ");
                    // DisposableClear runs on both terminal events of the stream, completion and
                    // error.
                    DisposableClear();
                }

                @Override
                public void onError(Throwable e) {
                    Logger.e(logTag, "pay onError  : " + e.getMessage());
                    // A transport or parse error is reported like a null entity: a null result
                    // with no message.
                    payResult(payType,null, null);
                    DisposableClear();
                }
            }));
        } catch (Exception e) {
            // A failure while building or subscribing goes to showPayError, not payResult, and
            // only when a view is attached.
            Logger.e(logTag, "pay  : " + e.getMessage());
            if (isViewAttached())
                getView().showPayError(null);
        }
    }
    /**
     * 检测分期乐开通或者额度
     */
    public void requestFenqilePayTrial(String payOrderId, final FqlTrialView FqlTrialView) {
        // Sends the order id as a map body; the result goes to the FqlTrialView argument rather
        // than the attached view, and a null listener suppresses every callback.
        try {
            Map<String, Object> objMap = new HashMap<>();
            objMap.put("payOrderId", payOrderId);
            Logger.i(logTag, "pay  ");
            compositeDisposable.add(RxHttpUtils.sharedInstance().postObject(objMap, "mall.pay.fenqile-pay-trial", new ResponseParser<ResponEntity<RespFqlTrial>>() {
                @Override
                public ResponEntity<RespFqlTrial> parse(String response) throws Exception {
                    return HttpUtils.getInstance().getResponseOb(response, RespFqlTrial.class);
                }
            }).compose(RxUtils.observableIoMain()).subscribeWith(new ResponseObserver<ResponEntity<RespFqlTrial>>() {
                @Override
                public void onNext(ResponEntity<RespFqlTrial> respPayment) {
                    Logger.i(logTag, "pay onNext ");
                    if (respPayment != null) {
                        Logger.i(logTag, "pay status : " + respPayment.getStatus());
                        // okFqlTrial gets the parsed object only for status "0"; any other status,
                        // a null entity, a stream error or a setup exception all deliver null, so
                        // null is the single failure signal.
                        if ("0".equals(respPayment.getStatus())) {
                            if (FqlTrialView != null)
                                FqlTrialView.okFqlTrial(respPayment.getObject());
                        } else {
                            if (FqlTrialView != null)
                                FqlTrialView.okFqlTrial(null);
                        }
                    } else {
                        if (FqlTrialView != null)
                            FqlTrialView.okFqlTrial(null);
                    }
                }

                @Override
                public void onComplete() {
                    Logger.i(logTag, "pay onComplete ");
                    DisposableClear();
                }

                @Override
                public void onError(Throwable e) {
                    Logger.e(logTag, "pay onError  : " + e.getMessage());
                    if (FqlTrialView != null)
                        FqlTrialView.okFqlTrial(null);
                    DisposableClear();
                }
            }));
        } catch (Exception e) {
            Logger.e(logTag, "pay  : " + e.getMessage());
            if (FqlTrialView != null)
                FqlTrialView.okFqlTrial(null);
        }
    }

    /**
     * 查询支付方式
     *
     * @param payOrderId 支付订单ID
     */
    public void loadPayWay(String payOrderId,int specialPayType) {
        // Builds a GET query, for example payOrderId "A1" with specialPayType 3 gives
        // payOrderId=A1&specialPayTypes=3, while 0 or a negative value leaves the second parameter
        // off.
        try {
            Logger.i(logTag, "getPayWay  " + payOrderId+" : "+specialPayType);
            String param = "payOrderId=" + payOrderId;
            if (specialPayType>0)
                param+="&specialPayTypes="+specialPayType;

            compositeDisposable.add(RxHttpUtils.sharedInstance().getAsync(param, "mall.order.pay.way", new ResponseParser<ResponEntity<RespPayWay>>() {
                @Override
                public ResponEntity<RespPayWay> parse(String response) throws Exception {
                    // The answer carries a list, so the list parser is given a Gson TypeToken that
                    // keeps List<RespPayWay> as the full generic type.
                    return HttpUtils.getInstance().getResponseListOb(response, RespPayWay.class, new TypeToken<List<RespPayWay>>() {
                    }.getType());
                }
            }).compose(RxUtils.observableIoMain()).subscribeWith(new ResponseObserver<ResponEntity<RespPayWay>>() {
                @Override
                public void onNext(ResponEntity<RespPayWay> respPayment) {
                    Logger.i(logTag, "getPayWay onNext ");
                    // A null entity or any status other than "0" shows null, so rejection and an
                    // unusable answer look the same to the view.
                    if (respPayment == null || !"0".equals(respPayment.getStatus())) {
                        showPayWays(null);
                    } else {
                        showPayWays(respPayment.getObjectList());
                    }
                }

                @Override
                public void onComplete() {
                    // Unlike the other two requests, completion here does not call
                    // DisposableClear.
                    Logger.i(logTag, "getPayWay onComplete ");
                }

                @Override
                public void onError(Throwable e) {
                    Logger.e(logTag, "getPayWay onError  : " + e.getMessage());
                    showPayWays(null);
                }
            }));
        } catch (Exception e) {
            Logger.e(logTag, "getPayWay  : " + e.getMessage());
            showPayWays(null);
        }
    }

}
