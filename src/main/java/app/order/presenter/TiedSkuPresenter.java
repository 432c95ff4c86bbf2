/*
 * Loads the products tied to a pre-order and passes them to TridInfoView.showTridInfo. A
 * successful reply with an object shows the parsed RespOrderTied. An empty id, an Rx error, a
 * reply without an object or a failed request build all show null.
 */
package app.order.presenter;

import io.reactivex.subscribers.DisposableSubscriber;
import io.reactivex.disposables.CompositeDisposable;
import android.content.Context;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.orders.model.entity.RespOrderTied;
import app.location.service.RxUtils;
import app.util.StringUtils;
import orders.ui.TridInfoView;

import java.util.HashMap;
import java.util.Map;

public class TiedSkuPresenter extends BasePresenter<TridInfoView> {

    private final String logTag = "InvoicePresenter";

    /**
     * The Context is not kept; the constructor only creates the CompositeDisposable the request is
     * added to.
     */
    public TiedSkuPresenter(Context context) {
        this.compositeDisposable = new CompositeDisposable();
    }

    public void loadTiedInfo(String preOrderId) {
        // An empty id returns at once with null and sends no request.
        if (StringUtils.isEmpty(preOrderId)) {
            if (isViewAttached()) {
                getView().showTridInfo(null);
            }
            return;
        }
        try {
            Logger.i(logTag, "getTridInfo  ");
            Map<String, String> param = new HashMap<>();
            // The body is the single-entry map {"preOrderId": id} posted with postObject to
            // mall.order.tied-product.
            param.put("preOrderId", preOrderId);
            compositeDisposable.add(RxHttpUtils.sharedInstance().postObject(param, "mall.order.tied-product", new ResponseParser<ResponEntity<RespOrderTied>>() {
                @Override
                public ResponEntity<RespOrderTied> parse(String response) throws Exception {
                    return HttpUtils.getInstance().getResponseOb(response, RespOrderTied.class);
                }
            }).compose(RxUtils.<ResponEntity<RespOrderTied>>observableIoMain()).subscribeWith(new DisposableSubscriber<ResponEntity<RespOrderTied>>() {
                @Override
                public void onError(Throwable t) {
                    // The null check keeps the log call from failing on a null throwable.
                    if (t != null) {
                        Logger.e(logTag, "getTiedInfo onError  : " + t.getMessage());
                    } else
                        Logger.e(logTag, "getTiedInfo onError  : ");
                    if (isViewAttached()) {
                        getView().showTridInfo(null);
                    }
                }

                @Override
                public void onComplete() {
                    Logger.i(logTag, "getTiedInfo onComplete ");
                }

                @Override
                public void onNext(ResponEntity<RespOrderTied> response) {
                    Logger.i(logTag, "getThirdOrderById onNext ");
                    // A reply without an object is treated like an error and shows null, so the
                    // view handles only one empty case.
                    if (response != null && response.getObject()!=null) {
                        if (isViewAttached()) {
                            getView().showTridInfo(response.getObject());
                        }
                    } else {
                        if (isViewAttached()) {
                            getView().showTridInfo(null);
                        }
                    }
                }
            }));
        } catch (Exception e) {
            // A request that cannot be built also shows null, after the error is logged.
            Logger.e(logTag, "getTiedInfo  : " + e.getMessage());
            if (isViewAttached()) {
                getView().showTridInfo(null);
            }
        }

    }


}
