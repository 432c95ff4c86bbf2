/*
 * Extends the shared goods detail flow with course purchase info for products of type 13. After
 * the base presenter loads a product detail, onProductDetailLoaded either hides loading at once
 * or, for a logged-in user on type 13, keeps loading up until a purchase-info request answers.
 * requestCurriculumBuyInfo is the one request path. It reports through an AdCallback, with status
 * "-1" when skuId is empty, the request fails or the response is null. fetchCurriculumBuyInfo lets
 * the view ask for the info again under an action loading indicator. fetchProductInfo loads the
 * product through ProductUtils, using the callback built by the base class.
 */
package app.presenter;

import io.reactivex.subscribers.DisposableSubscriber;

import android.content.Context;

import app.ads.AdCallback;
import app.goods.popup.ProductUtils;
import app.location.service.RxUtils;
import app.location.service.UserManager;
import app.util.StringUtils;
import app.view.CurriculumBuyView;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.goodbusiness.model.entity.CurriculumBuyInfo;
import com.sollario.mall.goodbusiness.model.entity.GoodsDetail;

/**
 * 商品详情
 */
public class GoodsDetailPresenter extends BaseGoodsDetailPresenter<CurriculumBuyView> {

    /**
     * The context goes to the base class and is read back as the inherited context field by the
     * login checks below.
     */
    public GoodsDetailPresenter(Context context) {
        super(context);
    }

    /**
     * 请求课程购买信息
     */
    private void requestCurriculumBuyInfo(String skuId, final AdCallback<CurriculumBuyInfo> callback) {
        // An empty skuId sends no request, and a non-null callback gets "-1" at once. Both
        // branches return, so with a null callback the method simply ends.
        if (StringUtils.isEmpty(skuId)) {
            if (callback != null) {
                callback.onResult("-1", null, null);
                return;
            }
            return;
        }
        try {
            // For example, skuId "A1" gives the query "skuId=A1".
            String parms = "skuId=" + skuId;
            compositeDisposable.add(RxHttpUtils.sharedInstance().getAsync(parms, "mall.thirdparty-service.course.purchase-info", new ResponseParser<ResponEntity<CurriculumBuyInfo>>() {
                @Override
                public ResponEntity<CurriculumBuyInfo> parse(String string) throws Exception {
                    return HttpUtils.getInstance()
                            .getResponseOb(string, CurriculumBuyInfo.class);
                }
            })
                    .compose(RxUtils.observableIoMain())
                    .subscribeWith(new DisposableSubscriber<ResponEntity<CurriculumBuyInfo>>() {
                        @Override
                        public void onError(Throwable e) {
                            Logger.e(TAG, e.getMessage());
                            if (callback != null) {
                                callback.onResult("-1", null, null);
                            }
                        }

                        @Override
                        public void onNext(ResponEntity<CurriculumBuyInfo> responEntity) {
                            if (callback != null) {
                                if (responEntity != null) {
                                    // The server status and message pass through unchanged. The
                                    // callers here ignore the status and pass the object to the
                                    // view even when it is null.
                                    callback.onResult(responEntity.getStatus(), responEntity.getMsg(), responEntity.getObject());
                                } else {
                                    callback.onResult("-1", null, null);
                                }
                            }
                        }

                        // Nothing is done on completion; the callback has already run from onNext
                        // or onError.
                        @Override
                        public void onComplete() {
                        }
                    }));
        } catch (Exception e) {
            // A throw while starting the request is reported to the callback as "-1", the same as
            // a network error.
            Logger.e(TAG, "fetchCurriculumPurchaseInfo  : " + e.getMessage());
            if (callback != null) {
                callback.onResult("-1", null, null);
            }
        }
    }




    @Override
    protected boolean isDetailUnavailable(GoodsDetail detail) {
        // For type 13 with a logged-in user this returns true without asking the base class. In
        // every other case the base rule decides; for example, type 13 when logged out falls
        // through to super.
        if (detail != null && detail.getProductType() == 13) {
            //网课没有登录不做处理
            if (UserManager.getInstance().isLogin(context)) {
                return true;
            }
        }
        return super.isDetailUnavailable(detail);
    }

    @Override
    protected void onProductDetailLoaded(GoodsDetail detail) {
        // Loading is hidden at the end of this method unless it has been handed over to the
        // purchase-info callback. The flag makes only one of the two paths hide it.
        boolean hideLoading = true;
        try {
            if (detail != null && detail.getProductType() == 13) {
                if (UserManager.getInstance().isLogin(context)) {
                    hideLoading = false;
                    requestCurriculumBuyInfo(detail.getDefaultSkuId(), new AdCallback<CurriculumBuyInfo>() {
                        @Override
                        public void onResult(String status, String msg, CurriculumBuyInfo buyInfo) {
                            // Hides loading first, then shows the info; the info is null when the
                            // request failed or skuId was empty.
                            hideLoading();
                            if (isViewAttached()) {
                                getView().showCurriculumBuyInfo(buyInfo);
                            }
                        }
                    });
                }
            }
            if (hideLoading) {
                hideLoading();
            }
        } catch (Exception e) {
            // If anything above throws, loading is still hidden so it does not stay on screen.
            hideLoading();
            Logger.e(TAG, "requestOtherData  : " + e.getMessage());
        }
    }

    public void fetchCurriculumBuyInfo(String skuId) {
        if (isViewAttached()) {

            // Action loading is shown before the request; the callback then calls hideLoading and
            // passes the info, or null on failure.
            getView().showActionLoading();
        }
        try {
            requestCurriculumBuyInfo(skuId, new AdCallback<CurriculumBuyInfo>() {
                @Override
                public void onResult(String status, String msg, CurriculumBuyInfo object) {
                    hideLoading();
                    if (isViewAttached()) {
                        getView().showCurriculumBuyInfo(object);
                    }
                }
            });
        } catch (Exception e) {
            hideLoading();
            Logger.e(TAG, "fetchCurriculumPurchaseInfo  : " + e.getMessage());
        }
    }


    public void fetchProductInfo(String productId, int activeType, String activeId) {
        try {
            ProductUtils utils = new ProductUtils();
            // The true flag and createProductInfoCallback go straight to ProductUtils. A throw
            // while starting the load shows the error view with its second argument true.
            utils.fetchActiveDetail(productId, activeType, activeId, true, createProductInfoCallback());
        } catch (Exception e) {
            Logger.e(TAG, "fetchProductInfo Exception:" + e);
            if (isViewAttached()) {
                getView().showErrorView("网络异常，请检查网络或重新加载", true);
            }
        }
    }

    /**
     * 查询商品信息
     */
    @Override
    public void fetchProductInfo(String productId) {
        // A plain product load uses activeType 0 and no activeId.
        fetchProductInfo(productId, 0, null);
    }
}
