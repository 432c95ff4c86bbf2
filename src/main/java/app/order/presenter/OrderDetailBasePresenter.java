/*
 * Base presenter for order-detail screens whose view type extends OrderResultView; GroupPresenter
 * and DefaultOrderDetailPresenter inherit its compositeDisposable and its shipping-address update.
 * updateAddress POSTs the address id and order code as a parameter map and parses the reply with
 * an untyped Object payload. It reports the server status and message through showResult. The
 * action loading indicator is dismissed on completion, on stream error, and when building the
 * request throws.
 */
package app.order.presenter;

import android.content.Context;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.BasePresenter;
import app.location.service.RxUtils;
import orders.ui.OrderResultView;
import com.sollario.mall.base.http.ResponseObserver;
import io.reactivex.disposables.CompositeDisposable;

import java.util.HashMap;
import java.util.Map;

public class OrderDetailBasePresenter<V extends OrderResultView> extends BasePresenter<V> {

    public OrderDetailBasePresenter(Context context) {
        // Creates the disposable container that this class and its subclasses add their requests
        // to.
        compositeDisposable = new CompositeDisposable();
    }

    public void updateAddress(int addressId, String orderCode) {
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("addressId", addressId);
            // The order code is sent under the key orderId, next to the integer addressId.
            params.put("orderId", orderCode);

            compositeDisposable.add(RxHttpUtils.sharedInstance()
                    .postObject(params, "mall.after-sale.update-address", new ResponseParser<ResponEntity<Object>>() {
                        @Override
                        public ResponEntity<Object> parse(String response) throws Exception {
                            return HttpUtils.getInstance().getResponseOb(response, Object.class);
                        }
                    })
                    .compose(RxUtils.observableIoMain())
                    .subscribeWith(new ResponseObserver<ResponEntity<Object>>() {
                        @Override
                        public void onNext(ResponEntity<Object> response) {
                            // A null response produces no result callback; dismissing the loading
                            // indicator is left to onComplete.
                            if (response != null && isViewAttached()) {
                                getView().showResult(response.getStatus(), response.getMsg());
                            }
                        }

                        @Override
                        public void onComplete() {
                            if (isViewAttached()) {
                                getView().dismissActionLoading();
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            if (isViewAttached()) {
                                getView().dismissActionLoading();
                            }
                        }
                    }));
        } catch (Exception e) {
            // Failures while building or subscribing still dismiss the loading indicator so the
            // view does not stay busy.
            Logger.e("OrderDetialBasePresenter", "cancelOrder Exception:" + e);
            if (isViewAttached()) {
                getView().dismissActionLoading();
            }
        }
    }
}
