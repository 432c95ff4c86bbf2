/*
 * Fetches the GbCode for a ticket order and reports it to a GbCodeView. requestGbCode posts a JSON
 * body holding the ticketOrderId, parses the reply into a ResponEntity of RespGbCode and keeps the
 * subscription in compositeDisposable. Status "0" with a non-null object goes to okGbCode, and
 * other replies go to showGbCodeError. The action loading on the view is dismissed from onError,
 * onComplete or the catch block, never from onNext.
 */
package app.order.presenter;

import android.content.Context;

import app.location.service.RxUtils;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.orders.model.entity.RespGbCode;
import com.sollario.mall.base.http.ResponseObserver;
import orders.ui.GbCodeView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @desc 获取订单GbCode
 */

public class GbCodePresenter extends OrderDetailBasePresenter<GbCodeView> {
    public GbCodePresenter(Context context) {
        super(context);
    }

    /**
     * 获取GbCode
     *
     * @param ticketOrderId 订单编号
     */
    public void requestGbCode(String ticketOrderId) {
        try {
            Map<String, Object> paramsMap = new HashMap<>();
            paramsMap.put("ticketOrderId", ticketOrderId);
            // The map becomes a one-field JSON object, for example {"ticketOrderId":"123"}.
            String json = new JSONObject(paramsMap).toString();
            compositeDisposable.add(RxHttpUtils.sharedInstance().postJson(json, "mall.film.order.gbcode", new ResponseParser<ResponEntity<RespGbCode>>() {
                @Override
                public ResponEntity<RespGbCode> parse(String responseStr) throws Exception {
                    return HttpUtils.getInstance().getResponseOb(responseStr, RespGbCode.class);
                }
            }).compose(RxUtils.observableIoMain()).subscribeWith(new ResponseObserver<ResponEntity<RespGbCode>>() {
                @Override
                public void onNext(ResponEntity<RespGbCode> responObj) {
                    if (!isViewAttached())
                        return;
                    if (responObj != null) {
                        // Success needs both status "0" and a non-null payload. A "0" reply with
                        // no object falls to the error branch, carrying status "0" and the server
                        // message.
                        if ("0".equals(responObj.getStatus()) && responObj.getObject() != null) {
                            GbCodeView mView = getView();
                            mView.okGbCode(responObj.getObject());
                        } else {
                            getView().showGbCodeError(responObj.getStatus(), responObj.getMsg());
                        }
                    } else {
                        getView().showGbCodeError("3", "");
                    }
                }

                @Override
                public void onError(Throwable e) {
                    if (!isViewAttached())
                        return;
                    GbCodeView mView = getView();
                    // A network error dismisses the loading and is reported like a null response,
                    // with status "3" and an empty message.
                    mView.dismissActionLoading();
                    mView.showGbCodeError("3", "");
                }

                @Override
                public void onComplete() {
                    if (!isViewAttached())
                        return;
                    GbCodeView mView = getView();
                    // onComplete ends the loading on a normal finish. onNext does not dismiss it,
                    // so the loading stays until this runs.
                    mView.dismissActionLoading();
                }
            }));
        } catch (Exception e) {
            // Exceptions thrown synchronously while building the body or subscribing land here.
            // The view then gets no error callback, only the loading dismissal.
            Logger.e("OrderDetialBasePresenter", "requestGbCode Exception:" + e);
            if (isViewAttached()) {
                GbCodeView mView = getView();
                mView.dismissActionLoading();
            }
        }
    }

}
