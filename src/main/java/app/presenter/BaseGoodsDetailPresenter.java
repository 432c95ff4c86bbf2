/*
 * Loads each part of a goods detail screen through separate, independent requests and hands each
 * result to a GoodsDetailView. Most fetch methods build a query string or request object, send it
 * through RxHttpUtils with a ResponseParser that turns the raw JSON into a ResponEntity, and add
 * the subscription to the compositeDisposable created in the constructor. The product itself, the
 * address list and the exchange stores go through helper classes with plain callbacks instead.
 * Every view call is gated on isViewAttached(), so a result that arrives while it is false is
 * dropped. Subclasses change how the main detail is handled through createProductInfoCallback,
 * isDetailUnavailable and onProductDetailLoaded.
 */
package app.presenter;

import android.content.Context;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.goodbusiness.model.entity.AttrsBatch;
import com.sollario.mall.goodbusiness.model.entity.CombinationGoodInfo;
import com.sollario.mall.goodbusiness.model.entity.DeliveryCheck;
import com.sollario.mall.goodbusiness.model.entity.GoodBuyerShowInfo;
import com.sollario.mall.goodbusiness.model.entity.GoodsDetail;
import com.sollario.mall.goodbusiness.model.entity.ProductImgDetail;
import com.sollario.mall.goodbusiness.model.entity.ProductStuitableCoupon;
import com.sollario.mall.goodbusiness.model.entity.ReqDeliveryCheck;
import com.sollario.mall.goodbusiness.model.entity.RespStoreList;
import com.sollario.mall.user.model.entity.response.RespAddress;
import com.sollario.mall.user.util.UserUtils;

import app.goods.popup.ProductUtils;
import app.goods.popup.StoreDataModel;
import app.location.service.RxUtils;
import app.user.callback.AddressListener;
import app.view.GoodsDetailView;
import com.sollario.mall.base.http.ResponseObserver;
import network.ResponseCallback;
import io.reactivex.disposables.CompositeDisposable;
import com.google.gson.reflect.TypeToken;
import app.util.StringUtils;

import java.util.List;

/**
 * Generic over V so a subclass can bind a more specific GoodsDetailView and still reuse every
 * fetch method here.
 */
public class BaseGoodsDetailPresenter<V extends GoodsDetailView> extends BasePresenter<V> {
    protected Context context;
    /**
     * Static, so it is shared by all instances; each constructor overwrites it with the simple
     * name of the concrete runtime class.
     */
    public static String TAG = "BaseGoodsDetailPresenter";

    public BaseGoodsDetailPresenter(Context context) {
        // Every Rx-based fetch below adds its subscription to this container, so it has to exist
        // before any of them runs; all subscriptions it holds can then be disposed together.
        compositeDisposable = new CompositeDisposable();
        TAG = this.getClass().getSimpleName();
        this.context = context;
    }

    //获取商品详情
    public void fetchProductInfo(String productId) {
        // The catch only sees exceptions thrown while the request is being started; a failure
        // reported later arrives through the callback's onFailure, which shows the same error
        // view.
        try {
            new ProductUtils().fetchProductDetail(productId, createProductInfoCallback());
        } catch (Exception e) {
            Logger.e(TAG, "fetchProductInfo Exception:" + e);
            if (isViewAttached()) {
                getView().showErrorView("网络异常，请检查网络或重新加载", true);
            }
        }
    }

    //获取收货地址
    public void fetchDeliveryAddress() {
        // Status and msg are ignored, so the address list reaches the view without any status
        // check.
        new UserUtils().loadAddressList(new AddressListener() {
            @Override
            public void onAddressesLoaded(String status, List<RespAddress> addresses, String msg) {
                if (isViewAttached()) {
                    getView().showDeliveryAddrInfo(addresses);
                }
            }
        });
    }

    //获取兑换门店
    public void fetchExchangeStore(String productId) {
        // The fixed arguments 1, 1 and 100 are passed as they stand; a null entity is dropped, and
        // otherwise status, message and payload are all forwarded so the view decides how to treat
        // a failure status.
        new StoreDataModel().requestStoreList(productId, 1, 1, 100, new ResponseCallback<RespStoreList>() {
            @Override
            public void onResponse(ResponEntity<RespStoreList> respStoreListResponEntity) {
                if (respStoreListResponEntity != null) {
                    if (isViewAttached()) {
                        getView().showExchangeStore(respStoreListResponEntity.getStatus(), respStoreListResponEntity.getMsg(), respStoreListResponEntity.getObject());
                    }
                }
            }

        });
    }

    //获取SKU详情
    public void fetchAttrsBatch(String productId) {
        // For productId "123" this builds "productId=123", which is passed to getAsync together
        // with the endpoint name.
        String skuIdsParams = "productId=" + productId;
        try {
            // The parser maps the raw JSON into a ResponEntity holding a single AttrsBatch.
            // subscribeWith returns the observer itself, which is what gets added to
            // compositeDisposable.
            compositeDisposable.add(RxHttpUtils.sharedInstance().getAsync(skuIdsParams, "mall.product.attrs-batch", new ResponseParser<ResponEntity<AttrsBatch>>() {
                @Override
                public ResponEntity<AttrsBatch> parse(String jsonStr) throws Exception {
                    return HttpUtils.getInstance().getResponseOb(jsonStr, AttrsBatch.class);
                }
            }).compose(RxUtils.observableIoMain())
                    .subscribeWith(new ResponseObserver<ResponEntity<AttrsBatch>>() {
                                @Override
                                public void onNext(ResponEntity<AttrsBatch> responEntityResponEntity) {
                                    if (!isViewAttached()) {
                                        return;
                                    }

                                    // Only a response that carries a payload reaches the view; an
                                    // empty response leaves the SKU display untouched.
                                    if (responEntityResponEntity != null && responEntityResponEntity.getObject() != null) {
                                        AttrsBatch entity = responEntityResponEntity.getObject();
                                        getView().showAttrsBatch(entity);
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // Stream errors are only logged, so the view keeps whatever
                                    // SKU state it already had.
                                    Logger.e(TAG, e.getMessage());
                                }

                                @Override
                                public void onComplete() {

                                }
                            }
                    ));
        } catch (Exception e) {
            // Reached only by exceptions raised while the request is being built or subscribed;
            // failures delivered through the stream go to onError above.
            Logger.e(TAG, "fetchAttrsBatch Exception:" + e);
        }
    }

    //获取晒单信息
    public void fetchBuyerShowInfo(String productId) {
        try {
            String skuIdsParams = "productId=" + productId;
            // The observer is built before the request so that the subscription below stays on one
            // chain; the handling is the same as in fetchAttrsBatch.
            ResponseObserver<ResponEntity<GoodBuyerShowInfo>> observer = new ResponseObserver<ResponEntity<GoodBuyerShowInfo>>() {

                @Override
                public void onNext(ResponEntity<GoodBuyerShowInfo> entity) {

                    // The view is only called when the response, its payload and the view are all
                    // present; in every other case nothing is shown.
                    if (entity != null && entity.getObject() != null && isViewAttached()) {
                        getView().showBuyerInfo(entity.getObject());
                    }
                }

                @Override
                public void onError(Throwable e) {
                    Logger.e(TAG, "fetchbuyerShowInfo onError:" + e.getMessage());
                }

                @Override
                public void onComplete() {

                }
            };

            compositeDisposable.add(RxHttpUtils.sharedInstance().getAsync(skuIdsParams, "mall.cfg.buyer-show.brief", new ResponseParser<ResponEntity<GoodBuyerShowInfo>>() {
                @Override
                public ResponEntity<GoodBuyerShowInfo> parse(String jsonStr) throws Exception {
                    return HttpUtils.getInstance().getResponseOb(jsonStr, GoodBuyerShowInfo.class);
                }
            }).compose(RxUtils.observableIoMain()).subscribeWith(observer));
        } catch (Exception e) {
            Logger.e(TAG, "fetchbuyerShowInfo Exception:" + e);

        }

    }

    //查询商品可以使用的优惠卷信息
    public void fetchSuitableCoupon(String productId) {
        String requestParams = "productId=" + productId;
        try {
            compositeDisposable.add(RxHttpUtils.sharedInstance().getAsync(requestParams, "mall.product.suitable-coupon", new ResponseParser<ResponEntity<ProductStuitableCoupon>>() {
                @Override
                public ResponEntity<ProductStuitableCoupon> parse(String jsonStr) throws Exception {
                    return HttpUtils.getInstance().getResponseOb(jsonStr, ProductStuitableCoupon.class);
                }
            }).compose(RxUtils.observableIoMain())
                    .subscribeWith(new ResponseObserver<ResponEntity<ProductStuitableCoupon>>() {

                                @Override
                                public void onNext(ResponEntity<ProductStuitableCoupon> productStuitableCouponResponEntity) {
                                    if (!isViewAttached()) {
                                        return;
                                    }
                                    getView().showProductStuitableCoupon(productStuitableCouponResponEntity.getObject());
                                }

                                @Override
                                public void onError(Throwable e) {
                                    Logger.e(TAG, e.getMessage());
                                    if (!isViewAttached()) {
                                        return;
                                    }
                                    // On error the view still gets a call, with null, so it learns
                                    // that the request ended without coupon data.
                                    getView().showProductStuitableCoupon(null);
                                }

                                @Override
                                public void onComplete() {

                                }
                            }
                    )

            );
        } catch (Exception e) {
            Logger.e(TAG, "fetchsuitableCoupon Exception:" + e);
        }

    }

    //查询商品详情图片
    public void fetchProductDesc(String productid) {
        String reqParames = "productId=" + productid;
        try {
            compositeDisposable.add(RxHttpUtils.sharedInstance().getAsync(reqParames, "mall.product.desc.v2", new ResponseParser<ResponEntity<ProductImgDetail>>() {

                @Override
                public ResponEntity<ProductImgDetail> parse(String jsonStr) throws Exception {
                    // Description images come back as a JSON array. The TypeToken keeps the
                    // List<ProductImgDetail> element type, which erasure would otherwise drop, so
                    // the result is read from getObjectList rather than getObject.
                    return HttpUtils.getInstance().getResponseListOb(jsonStr, ProductImgDetail.class, new TypeToken<List<ProductImgDetail>>() {
                    }.getType());
                }
            }).compose(RxUtils.observableIoMain())
                    .subscribeWith(new ResponseObserver<ResponEntity<ProductImgDetail>>() {

                                @Override
                                public void onNext(ResponEntity<ProductImgDetail> productImgDetailResponEntity) {
                                    if (!isViewAttached()) {
                                        return;
                                    }
                                    if (productImgDetailResponEntity != null) {
                                        // The list is forwarded as it is, without a check for null
                                        // or empty.
                                        getView().showProductDesc(productImgDetailResponEntity.getObjectList());
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    Logger.e(TAG, e.getMessage());
                                }

                                @Override
                                public void onComplete() {

                                }
                            }
                    ));
        } catch (Exception e) {
            Logger.e(TAG, "fetchProductDesc Exception:" + e);
        }

    }

    //查询组合商品的子商品信息
    public void fetchCombinationChildSku(String skuIds) {
        try {
            String skuIdsParams = "skuIds=" + skuIds;
            // Uses the static parseCombinationInfo through a lambda; it does the same work as the
            // anonymous parsers in the other fetch methods.
            compositeDisposable.add(RxHttpUtils.sharedInstance().getAsync(skuIdsParams, "mall.product.child-prodcuct-list", json -> parseCombinationInfo(json))
                    .compose(RxUtils.observableIoMain())
                    .subscribeWith(new ResponseObserver<ResponEntity<CombinationGoodInfo>>() {

                                @Override
                                public void onNext(ResponEntity<CombinationGoodInfo> responEntityResponEntity) {
                                    if (responEntityResponEntity != null && responEntityResponEntity.getObject() != null && isViewAttached()) {
                                        getView().showCombinationInfo(responEntityResponEntity.getObject());
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // The error path and the catch path below both send null, so
                                    // the view is told about the failure whether it happens before
                                    // or after the request starts.
                                    Logger.e(TAG, "fetchCombinationChildSku onError:" + e.getMessage());
                                    if (isViewAttached()) {
                                        getView().showCombinationInfo(null);
                                    }
                                }

                                @Override
                                public void onComplete() {

                                }
                            }
                    ));
        } catch (Exception e) {
            Logger.e(TAG, "fetchCombinationChildSku Exception:" + e);
            if (isViewAttached()) {
                getView().showCombinationInfo(null);
            }
        }

    }

    //查询支持配送城市列表
    public void fetchDeliveryCity(String productId) {
        try {
            String skuIdsParams = "productId=" + productId;

            // Replies carry a list of city names; the view always gets a status, a message and a
            // list, whether the reply is real or built here.
            ResponseObserver<ResponEntity<String>> observer = new ResponseObserver<ResponEntity<String>>() {

                @Override
                public void onNext(ResponEntity<String> sdxResponse) {
                    if (!isViewAttached()) {
                        return;
                    }
                    if (sdxResponse != null) {
                        getView().showDeliveryCity(sdxResponse.getStatus(), sdxResponse.getMsg(), sdxResponse.getObjectList());
                    } else {

                        // A null response is reported as status "-1" with a fixed message, the
                        // same triple used by onError and the catch block, so the view handles
                        // every local failure the same way.
                        getView().showDeliveryCity("-1", "系统错误，请重试", null);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    if (isViewAttached()) {
                        getView().showDeliveryCity("-1", "系统错误，请重试", null);
                    }
                    Logger.e(TAG, e.getMessage());
                }

                @Override
                public void onComplete() {

                }
            };
            compositeDisposable.add(RxHttpUtils.sharedInstance().getAsync(skuIdsParams, "mall.product.cityList", new ResponseParser<ResponEntity<String>>() {
                @Override
                public ResponEntity<String> parse(String jsonStr) throws Exception {
                    // The TypeToken keeps the List<String> type, so the cities are read from
                    // getObjectList.
                    return HttpUtils.getInstance().getResponseListOb(jsonStr, String.class,
                            new TypeToken<List<String>>() {
                            }.getType());
                }
            }).compose(RxUtils.observableIoMain()).subscribeWith(observer));
        } catch (Exception e) {
            Logger.e(TAG, "fetchDeliveryCity Exception:" + e);
            if (isViewAttached()) {
                getView().showDeliveryCity("-1", "系统错误，请重试", null);
            }
        }
    }

    //检查商品配送
    public void checkDelivery(ReqDeliveryCheck reqDeliveryCheck, final boolean isForceUpdate) {
        // A null request never reaches the network; the view gets the same "-1" failure that a
        // failed call would produce.
        if (reqDeliveryCheck == null) {
            if (isViewAttached()) {
                getView().showDeliveryCheck("-1", "系统错误，请重试", null, isForceUpdate);
            }
            return;
        }
        try {
            // Unlike the GET-based fetches, this one posts the whole request object instead of
            // building a query string.
            compositeDisposable.add(RxHttpUtils.sharedInstance().postObject(reqDeliveryCheck, "mall.product.delivery-check.v3", new ResponseParser<ResponEntity<DeliveryCheck>>() {
                @Override
                public ResponEntity<DeliveryCheck> parse(String jsonStr) throws Exception {
                    return HttpUtils.getInstance().getResponseOb(jsonStr, DeliveryCheck.class);
                }
            }).compose(RxUtils.observableIoMain())
                    .subscribeWith(new ResponseObserver<ResponEntity<DeliveryCheck>>() {

                                @Override
                                public void onNext(ResponEntity<DeliveryCheck> responEntityResponEntity) {
                                    if (!isViewAttached()) {
                                        return;
                                    }
                                    if (responEntityResponEntity != null) {
                                        // isForceUpdate is passed back unchanged on every path, so
                                        // the view can tell which kind of check this result
                                        // belongs to.
                                        getView().showDeliveryCheck(responEntityResponEntity.getStatus(), responEntityResponEntity.getMsg(), responEntityResponEntity.getObject(), isForceUpdate);
                                    } else {
                                        getView().showDeliveryCheck("-1", "系统错误，请重试", null, isForceUpdate);
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    Logger.e(TAG, "productDeliveryCheck onError:" + e.getMessage());
                                    if (!isViewAttached()) {
                                        return;
                                    }
                                    getView().showDeliveryCheck("-1", "系统错误，请重试", null, isForceUpdate);
                                }

                                @Override
                                public void onComplete() {

                                }
                            }
                    ));
        } catch (Exception e) {
            Logger.e(TAG, "productDeliveryCheck Exception:" + e);
            if (isViewAttached()) {
                getView().showDeliveryCheck("-1", "系统错误，请重试", null, isForceUpdate);
            }
        }
    }


    /**
     * Dismisses both the page loading indicator and the action loading indicator in a single call.
     */
    protected void hideLoading() {
        if (isViewAttached()) {
            getView().dismissLoading();
            getView().dismissActionLoading();
        }

    }

    /**
     * Default hook run after a detail response when isDetailUnavailable is true; here it only
     * hides loading, and an override that skips this call leaves the indicators showing.
     */
    protected void onProductDetailLoaded(GoodsDetail goodsDetail) {
        hideLoading();
    }

    //创建详情数据回调，重写这个方法实现自己的详情逻辑
    protected ProductUtils.DetailCallback createProductInfoCallback() {
        return new ProductUtils.DetailCallback<GoodsDetail>() {
            @Override
            public void onFailure(String status, String msg) {
                if (isViewAttached()) {
                    getView().showErrorView("网络异常，请检查网络或重新加载", true);
                }
            }

            @Override
            public void onSuccess(String status, String msg, GoodsDetail data) {
                if (isViewAttached()) {
                    // Two specific status codes switch the view to its null-product state and pass
                    // it the code itself; they are checked before data, so a payload is ignored
                    // for them.
                    if ("6802002".equals(status) || "6809005".equals(status)) {
                        getView().showNullProduct(status);
                    } else if ("6802014".equals(status)) {
                        // For status "6802014" the server message is shown when present; with msg
                        // "" the fixed network-error text is shown instead, through the
                        // three-argument showErrorView.
                        getView().showErrorView(StringUtils.isEmpty(msg) ? "网络异常，请检查网络或重新加载" : msg, true, true);
                    } else if (data != null) {
                        getView().showProductInfo(data);
                    } else {
                        getView().showErrorView("网络异常，请检查网络或重新加载", true);
                    }
                }
                // Runs even when the view is detached, because hideLoading checks attachment
                // itself. data may be null here, so overrides of isDetailUnavailable and
                // onProductDetailLoaded must handle null.
                if (isDetailUnavailable(data)) {
                    onProductDetailLoaded(data);
                } else {
                    hideLoading();
                }
            }
        };
    }

    /**
     * Default false sends every success down the plain hideLoading branch.
     */
    protected boolean isDetailUnavailable(GoodsDetail detail) {
        return false;
    }

    /**
     * Parses the child-product reply into a single CombinationGoodInfo; any parse exception is
     * thrown to the caller.
     */
    private static ResponEntity<CombinationGoodInfo> parseCombinationInfo(String jsonStr) throws Exception {
        ResponEntity<CombinationGoodInfo> resp = HttpUtils.getInstance().getResponseOb(jsonStr, CombinationGoodInfo.class);
        return resp;
    }


}
