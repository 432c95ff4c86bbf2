/*
 * Fetches a product's detail through ProductUtils and a page of tie-in products through the shared
 * RxHttpUtils client, and passes both results to the attached GoodsInfoView. The tie-in
 * subscription is added to the CompositeDisposable created in the constructor. The detail request
 * goes through a fresh ProductUtils on each call and is not added to it. The tie-in request calls
 * onRequestFinished from RecyclerPresenter when it completes or fails.
 */
package app.presenter;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subscribers.DisposableSubscriber;

import android.content.Context;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.goodbusiness.model.entity.GoodsDetail;
import com.sollario.mall.goodbusiness.model.entity.GoodsPageData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.goods.popup.ProductUtils;
import app.location.service.RxUtils;
import app.util.JsonUtils;
import app.view.GoodsInfoView;

public class ProductDetailPresenter extends RecyclerPresenter<GoodsInfoView> {

    public ProductDetailPresenter(Context context) {
        // fetchTyingProductList adds its subscription to this container, so the container must
        // exist before that method is called.
        compositeDisposable = new CompositeDisposable();
    }

    public void fetchProductInfo(String productId) {

        try {

            // A new ProductUtils is made on each call. Its DetailCallback separates a failure,
            // which carries only a message, from a success that carries data.
            new ProductUtils().fetchProductDetail(productId, new ProductUtils.DetailCallback<GoodsDetail>() {
                @Override
                public void onFailure(String status, String msg) {
                    if (isViewAttached()) {
                        getView().showProductError(msg);
                    }
                }

                @Override
                public void onSuccess(String status, String msg, GoodsDetail data) {
                    // A success callback with any status other than "0" leaves the view untouched,
                    // so neither product info nor an error is shown.
                    if (isViewAttached() && status.equals("0")) {
                        getView().showProductInfo(data);
                    }
                }
            });

        } catch (Exception exception) {
            Logger.e("RvFragmentPresenter", "fetchProductInfo Exception:" + exception);
            if (isViewAttached()) {
                // A setup exception shows the product error with no message.
                getView().showProductError(null);
            }
        }

    }


    public void fetchTyingProductList(List<Integer> expressRuleIds, int productSupplierId, int userLabelId, int productId, int pageNum, int pageSize) {

        try {
            // The arguments are put under the map keys below, turned into a JSON string by
            // JsonUtils, and posted as the body.
            Map<String, Object> parameMap = new HashMap<>();
            parameMap.put("expressRuleIds", expressRuleIds);
            parameMap.put("supplierId", productSupplierId);
            parameMap.put("minPrice", userLabelId);
            parameMap.put("maxPrice", productId);
            parameMap.put("pageNum", pageNum);
            parameMap.put("pageSize", pageSize);

            String reqContent = JsonUtils.toJson(parameMap);
            compositeDisposable.add(RxHttpUtils.sharedInstance().postJson(reqContent, "mall.cart.tying-product-list",
                    new ResponseParser<ResponEntity<GoodsPageData>>() {
                        @Override
                        public ResponEntity<GoodsPageData> parse(String response) throws Exception {
                            return HttpUtils.getInstance().getResponseOb(response, GoodsPageData.class);
                        }
                    }).compose(RxUtils.observableIoMain()).subscribeWith(new DisposableSubscriber<ResponEntity<GoodsPageData>>() {
                @Override
                public void onNext(ResponEntity<GoodsPageData> response) {
                    // The status is not checked here: any response with a payload is shown, and a
                    // missing payload becomes a null page.
                    if (response != null && response.getObject() != null) {
                        if (isViewAttached()) {
                            getView().showGoodsPage(response);
                        }
                    } else {
                        if (isViewAttached()) {
                            getView().showGoodsPage(null);
                        }
                    }
                }

                @Override
                public void onComplete() {
                    // The stream ends in onComplete or onError, and both call onRequestFinished,
                    // so it runs once per request that got started.
                    onRequestFinished();
                }

                @Override
                public void onError(Throwable e) {
                    Logger.e("RvFragmentPresenter", e.getMessage());
                    onRequestFinished();
                    if (isViewAttached()) {
                        // On error, the view gets the one-argument showErrorView with the network
                        // message, after onRequestFinished.
                        getView().showErrorView("网络异常，请检查网络或重新加载");
                    }
                }
            }));

        } catch (Exception exception) {
            // Setup exceptions are only printed; the view gets no callback and onRequestFinished
            // is not called.
            exception.printStackTrace();
        }
    }
}
