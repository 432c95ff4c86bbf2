/*
 * Loads product details through the app's Rx HTTP helper and reports the result to a
 * DetailCallback. fetchProductDetail is the plain entry, and fetchActiveDetail adds business type
 * and code for time-sale items. Both build a query string, call the mall.product.info method,
 * parse the body into ResponEntity<GoodsDetail>, and hand status, message and data to the
 * callback. Local failures are reported as status "-1" with a null message.
 */
package app.goods.popup;

import io.reactivex.subscribers.DisposableSubscriber;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.RxBasePresenter;
import com.sollario.mall.goodbusiness.model.entity.GoodsDetail;

import app.location.service.RxUtils;
import app.util.StringUtils;
import io.reactivex.disposables.CompositeDisposable;

public class ProductUtils extends RxBasePresenter {
    public interface DetailCallback<T> {
        void onSuccess(String status, String msg, T data);
        void onFailure(String status, String msg);
    }

    /**
     * Each instance owns its CompositeDisposable. Requests are added to it, so disposing it
     * cancels pending requests and their callbacks.
     */
    public ProductUtils() {
        this.compositeDisposable = new CompositeDisposable();
    }

    public void fetchActiveDetail(String productId,int businessType,String businessCode,boolean isTimeSale,DetailCallback<GoodsDetail> callback) {
        // An empty productId fails at once, without sending a request.
        if (StringUtils.isEmpty(productId)) {
            if (callback != null) {
                callback.onFailure("-1", null);
            }
            return;
        }

        // The business fields are sent only for time sales. For example, id 123 as a time sale
        // with type 2 and an empty code gives productId=123&businessType=2.
        String params = "productId=" + productId;
        if (isTimeSale) {
            params += "&businessType=" + businessType;
            if (!StringUtils.isEmpty(businessCode)) {
                params += "&businessCode=" + businessCode;
            }
        }

        try {
            compositeDisposable.add(RxHttpUtils.sharedInstance()
                    .getAsync(params, "mall.product.info", new ResponseParser<ResponEntity<GoodsDetail>>() {


                        @Override
                        public ResponEntity<GoodsDetail> parse(String data) throws Exception {
                            return HttpUtils.getInstance().getResponseOb(data, GoodsDetail.class);

                        }
                    })


                    .compose(RxUtils.observableIoMain())
                    .subscribeWith(new DisposableSubscriber<ResponEntity<GoodsDetail>>() {
                        @Override
                        public void onNext(ResponEntity<GoodsDetail> resp) {
                            if (resp != null) {
                                if (callback != null) {
                                    // The server's own status and message are passed through, so
                                    // the caller must check status to tell business errors from
                                    // success.
                                    callback.onSuccess(resp.getStatus(), resp.getMsg(), resp.getObject());
                                }
                            } else {
                                if (callback != null) {
                                    callback.onFailure("-1", resp != null ? resp.getMsg() : null);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Logger.e("ProductUtils", e.getMessage());
                            if (callback != null) {
                                callback.onFailure("-1", null);
                            }
                        }

                        @Override
                        public void onComplete() {
                        }
                    }));
        } catch (Exception exception) {
            Logger.e("ProductUtils", "fetchActiveDetail Exception:" + exception);
            if (callback != null) {
                callback.onFailure("-1", null);
            }
        }
    }

    /**
     * 查询商品详情(商品详情入口)
     */
    public void fetchProductDetail(String productId, DetailCallback<GoodsDetail> callback) {
        // This is a non-time-sale request, so businessType 0 and the null code are never added to
        // the query.
        fetchActiveDetail(productId, 0, null,false,callback);
    }
}
