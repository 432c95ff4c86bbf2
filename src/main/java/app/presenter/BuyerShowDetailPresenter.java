/*
 * Fetches a single buyer-show entry by id and shows it on a BuyDetailView, keeping the
 * subscription in the compositeDisposable created by the constructor. A response with no payload
 * and a stream error both lead to the retryable network error view. The loading indicator is
 * dismissed only in onComplete, so the error path leaves it to the view.
 */
package app.presenter;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.goodbusiness.model.entity.RespBuyDetail;

import app.location.service.RxUtils;
import app.view.BuyDetailView;
import com.sollario.mall.base.http.ResponseObserver;
import io.reactivex.disposables.CompositeDisposable;

public class BuyerShowDetailPresenter extends BasePresenter<BuyDetailView> {
    public BuyerShowDetailPresenter() {
        compositeDisposable = new CompositeDisposable();
    }

    //获取晒单详情信息
    public void fetchBuyerShowDetail(String buyerShowId) {
        // The buyer-show id is sent under the productId key; for id "42" the query is
        // "productId=42".
        String skuIdsParams = "productId=" + buyerShowId;

        compositeDisposable.add(RxHttpUtils.sharedInstance().getAsync(skuIdsParams, "mall.cfg.buyer-show.info", new ResponseParser<ResponEntity<RespBuyDetail>>() {
            @Override
            public ResponEntity<RespBuyDetail> parse(String jsonStr) throws Exception {
                return HttpUtils.getInstance().getResponseOb(jsonStr, RespBuyDetail.class);
            }
        }).compose(RxUtils.observableIoMain())
                .subscribeWith(new ResponseObserver<ResponEntity<RespBuyDetail>>() {
                            @Override
                            public void onNext(ResponEntity<RespBuyDetail> responEntityResponEntity) {
                                if (!isViewAttached()) {
                                    return;
                                }
                                // Both a null response and a response without a payload count as a
                                // failure and show the error view.
                                if (responEntityResponEntity != null && responEntityResponEntity.getObject() != null) {
                                    RespBuyDetail buyDetailEntity = responEntityResponEntity.getObject();
                                    getView().showBuyDetail(buyDetailEntity);
                                } else {
                                    getView().showErrorView("网络异常，请检查网络或重新加载", true);
                                }
                            }

                            // Loading is hidden only here, after onNext has already run for a
                            // successful stream.
                            @Override
                            public void onComplete() {
                                if (!isViewAttached()) {
                                    return;
                                }
                                getView().dismissLoading();
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Logged under the fixed tag "BaseRxUtils", not under this class's
                                // name.
                                Logger.e("BaseRxUtils", e.getMessage());
                                if (!isViewAttached()) {
                                    return;
                                }
                                getView().showErrorView("网络异常，请检查网络或重新加载", true);
                            }
                        }
                )

        );
    }
}
