/*
 * Wraps three store lookups as asynchronous HTTP calls whose results reach the caller only through
 * callbacks. Each method checks its inputs first and reports its failure value at once instead of
 * sending a request. Otherwise it builds the parameters, supplies a parser that turns the JSON
 * reply into a typed ResponEntity, and adds the subscription to the shared compositeDisposable.
 * requestStoreList and getOrderStoreList hand the raw entity, or null, to a ResponseCallback and
 * leave status checks to the caller. getStoreDetail checks the status itself and splits the
 * outcome into onSuccess and onFailure on an ActionCallback.
 */
package app.goods.popup;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.model.CommonPageData;
import com.sollario.mall.base.mvp.RxBasePresenter;
import com.sollario.mall.goodbusiness.model.entity.RespStoreDetail;
import com.sollario.mall.goodbusiness.model.entity.RespStoreList;
import com.sollario.mall.orders.model.entity.OrderStoreItem;
import app.location.service.RxUtils;
import app.util.StringUtils;
import com.sollario.mall.base.http.ResponseObserver;
import app.callback.ActionCallback;
import network.ResponseCallback;
import io.reactivex.disposables.CompositeDisposable;

import java.util.HashMap;
import java.util.Map;

public class StoreDataModel extends RxBasePresenter {
    public StoreDataModel() {
        // Every request method adds its subscription to this container, so it must exist before
        // any of them runs.
        compositeDisposable = new CompositeDisposable();
    }

    /*
     * 请求商品的门店列表
     * @param productId         产品id
     * @param businessType      门店业务类型
     * @param pageNum       当前页
     * @param pageSize      每页显示条数
     */
    public void requestStoreList(final String productId, final int businessType, final int pageNum, final int pageSize, final ResponseCallback<RespStoreList> callback) {
        // A null or empty productId, or businessType 0, returns onResponse(null) with no request.
        // That is the same value a failed request delivers, so callers cannot tell bad input from
        // a network error.
        if (StringUtils.isEmpty(productId) || businessType == 0) {
            if (callback != null) {
                callback.onResponse(null);
            }
            return;
        }
        // Parameters are sent as a query-style string. For example, productId "12", businessType
        // 1, pageNum 2 and pageSize 20 give "productId=12&businessType=1&pageNum=2&pageSize=20".
        // Values are appended as they are, with no encoding here.
        StringBuilder buf = new StringBuilder();
        buf.append("productId=").append(productId).
                append("&businessType=").append(businessType).
                append("&pageNum=").append(pageNum).
                append("&pageSize=").append(pageSize);
        try {
            String params = buf.toString();
            String apiName = "mall.product.store.list";
            // The parser maps the reply JSON to a ResponEntity wrapping RespStoreList.
            ResponseParser<ResponEntity<RespStoreList>> parser = new ResponseParser<ResponEntity<RespStoreList>>() {
                @Override
                public ResponEntity<RespStoreList> parse(String json) throws Exception {
                    return HttpUtils.getInstance().getResponseOb(json, RespStoreList.class);
                }
            };
            // The three observer callbacks below are the only way a result reaches the caller, and
            // the subscription is held in compositeDisposable with the presenter's other requests.
            compositeDisposable.add(RxHttpUtils.sharedInstance().getAsync(params,
                    apiName, parser).compose(RxUtils.observableIoMain()).
                    subscribeWith(new ResponseObserver<ResponEntity<RespStoreList>>() {
                        @Override
                        public void onNext(ResponEntity<RespStoreList> response) {
                            // The entity is forwarded unchanged, including replies with a non-zero
                            // status, so the callback must check getStatus itself.
                            if (callback != null) {
                                callback.onResponse(response);
                            }
                        }

                        @Override
                        public void onComplete() {
                            DisposableClear();
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Errors are logged by message only and reported as null, the same as
                            // invalid input.
                            Logger.e("StoreUtils", e.getMessage());
                            if (callback != null) {
                                callback.onResponse(null);
                            }
                        }
                    }));
        } catch (Exception e) {
            // This catch covers exceptions thrown while the request chain is being built, and
            // still gives the callback a null result.
            Logger.e("StoreUtils", "requestStoreList Exception:" + e);
            if (callback != null) {
                callback.onResponse(null);
            }
        }
    }

    /*
     * 获取门店详情
     * @param storeId  门店ID
     */
    public void getStoreDetail(final int storeId, final ActionCallback<RespStoreDetail> callback) {

        // A storeId of 0 or below fails at once with status "-1" and no message or data, the same
        // shape used for transport errors below.
        if (storeId <= 0) {
            if (callback != null) {
                callback.onFailure("-1", null, null);
            }
            return;
        }
        StringBuilder buf = new StringBuilder();
        buf.append("storeId=").append(storeId);

        try {
            String params = buf.toString();
            String apiName = "mall.product.store.detail";
            ResponseParser<ResponEntity<RespStoreDetail>> parser = new ResponseParser<ResponEntity<RespStoreDetail>>() {
                @Override
                public ResponEntity<RespStoreDetail> parse(String json) throws Exception {
                    return HttpUtils.getInstance().getResponseOb(json, RespStoreDetail.class);
                }
            };
            compositeDisposable.add(RxHttpUtils.sharedInstance().getAsync(params,
                    apiName, parser).compose(RxUtils.observableIoMain()).
                    subscribeWith(new ResponseObserver<ResponEntity<RespStoreDetail>>() {
                        @Override
                        public void onNext(ResponEntity<RespStoreDetail> response) {
                            if (response != null) {
                                // Success needs both status "0" and a non-null object. Status "0"
                                // with a null object still goes to onFailure carrying status "0",
                                // so failure handlers cannot assume a non-zero status.
                                if ("0".equals(response.getStatus()) && response.getObject() != null) {
                                    if (callback != null) {
                                        callback.onSuccess(response.getObject());
                                    }
                                } else {
                                    if (callback != null) {
                                        // Server-side failures pass status, message and object
                                        // through unchanged.
                                        callback.onFailure(response.getStatus(), response.getMsg(), response.getObject());
                                    }
                                }
                            } else {
                                if (callback != null) {
                                    callback.onFailure("-1", null, null);
                                }
                            }
                        }

                        @Override
                        public void onComplete() {
                            DisposableClear();
                        }

                        @Override
                        public void onError(Throwable e) {
                            Logger.e("StoreUtils", e.getMessage());
                            if (callback != null) {
                                callback.onFailure("-1", null, null);
                            }
                        }
                    }));
        } catch (Exception e) {
            Logger.e("StoreUtils", "getStoreDetial Exception:" + e);
            if (callback != null) {
                callback.onFailure("-1", null, null);
            }
        }
    }

    /*
     * 请求订单的门店列表
     */
    public void getOrderStoreList(String preOrderId, int businessType, int pageNum, int pageSize, int addressId, final ResponseCallback<CommonPageData<OrderStoreItem>> callback) {
        // This is the same guard as requestStoreList: an empty preOrderId or businessType 0 yields
        // onResponse(null) without a request.
        if (StringUtils.isEmpty(preOrderId) || businessType == 0) {
            if (callback != null) {
                callback.onResponse(null);
            }
            return;
        }

        // Unlike the store list, this call posts a map through postObject. addressId is always
        // included, even when it is 0.
        Map<String, Object> params = new HashMap<>();
        params.put("preOrderId", preOrderId);
        params.put("businessType", businessType);
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        params.put("addressId", addressId);

        try {
            String apiName = "mall.order.store-list";
            ResponseParser<ResponEntity<CommonPageData<OrderStoreItem>>> parser = new ResponseParser<ResponEntity<CommonPageData<OrderStoreItem>>>() {
                @Override
                public ResponEntity<CommonPageData<OrderStoreItem>> parse(String json) throws Exception {
                    // Both the page container class and the item class are passed, because Java
                    // erases generic types at runtime and the parser cannot recover OrderStoreItem
                    // from the declared type.
                    return HttpUtils.getInstance().getResponsePageDataOb(json, CommonPageData.class, OrderStoreItem.class);
                }
            };
            compositeDisposable.add(RxHttpUtils.sharedInstance().postObject(params, apiName, parser).compose(RxUtils.observableIoMain()).
                    subscribeWith(new ResponseObserver<ResponEntity<CommonPageData<OrderStoreItem>>>() {
                        @Override
                        public void onNext(ResponEntity<CommonPageData<OrderStoreItem>> response) {
                            if (callback != null) {
                                callback.onResponse(response);
                            }
                        }

                        @Override
                        public void onComplete() {
                            DisposableClear();
                        }

                        @Override
                        public void onError(Throwable e) {
                            Logger.e("StoreUtils", e.getMessage());
                            if (callback != null) {
                                callback.onResponse(null);
                            }
                        }
                    }));
        } catch (Exception e) {
            Logger.e("StoreUtils", "getOrderStoreList Exception:" + e);
            if (callback != null) {
                callback.onResponse(null);
            }
        }
    }
}
