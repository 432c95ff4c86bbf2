/*
 * Gathers data for a product page: the product detail, its attribute batch, the colleague group
 * for the product in a community, and a page of community recommendations. Only the attribute load
 * goes through RxHttpUtils and this presenter's CompositeDisposable. The others are delegated to
 * ProductUtils, ColleagueGroupUtils and the shared CommunityPresenter, and each reports back
 * through a callback. Detail results go straight to the caller's callback, while the other results
 * are shown on the view whenever one is attached.
 */
package app.colleague.presenter;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.colleague.model.CommunityRecommendList;
import com.sollario.mall.goodbusiness.model.entity.AttrsBatch;
import com.sollario.mall.goodbusiness.model.entity.Community.ColleagueGroupInfo;
import com.sollario.mall.goodbusiness.model.entity.GoodsDetail;

import app.goods.popup.ColleagueGroupUtils;
import app.goods.popup.ProductUtils;

import app.location.service.RxUtils;

import app.ui.CommunityPresenter;

import com.sollario.mall.base.http.ResponseObserver;

import io.reactivex.disposables.CompositeDisposable;

import view.ProductDetailView;

public class ProductDetailPresenter extends BasePresenter<ProductDetailView> {

    public ProductDetailPresenter() {
        compositeDisposable = new CompositeDisposable();
    }

    /**
     * An exception thrown while starting the fetch is logged and reported to the callback as
     * failure code "-1" with null data, and a null callback is tolerated there. Results of the
     * fetch itself go to the callback and never pass through this presenter's view.
     */
    public void loadGoodsDetail(String productId, ProductUtils.DetailCallback<GoodsDetail> callback){
        try {
            new ProductUtils().fetchProductDetail(productId, callback);
        } catch (Exception e) {
            Logger.e("BaseRxUtils", "fetchGoodDetial Exception:" + e);
            if (callback != null) {
                callback.onFailure("-1", null);
            }
        }
    }

    public void loadAttrsBatch(String productId) {
        String param = "productId=" + productId;
        // The try only covers building and subscribing the chain; a failed request arrives in
        // onError instead.
        try {
                compositeDisposable.add(RxHttpUtils.sharedInstance().getAsync(param, "mall.product.attrs-batch", new ResponseParser<ResponEntity<AttrsBatch>>() {
                            @Override
                            public ResponEntity<AttrsBatch> parse(String responString) throws Exception {
                                ResponEntity<AttrsBatch> responEntity = HttpUtils.getInstance().getResponseOb(responString, AttrsBatch.class);
                                return responEntity;
                            }
                        }
                ).compose(RxUtils.<ResponEntity<AttrsBatch>>observableIoMain())
                        .subscribeWith(new ResponseObserver<ResponEntity<AttrsBatch>>() {
                            @Override
                            public void onNext(ResponEntity<AttrsBatch> responEntity) {
                                if (isViewAttached()) {
                                    // Success is judged by a non-null object rather than the
                                    // status code, so a response with any status that carries an
                                    // object is shown.
                                    if (responEntity != null && responEntity.getObject() != null) {
                                        getView().showAttrsBatch(responEntity.getObject());
                                    } else {
                                        getView().showAttrsBatch(null);
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (isViewAttached()) {
                                    getView().showAttrsBatch(null);
                                }
                            }

                            @Override
                            public void onComplete() {
                            }
                        }));
        } catch (Exception e) {
            Logger.e("BaseRxUtils", "fetchAttrsBatch Exception:" + e);
        }
    }

    /**
     * The view receives the error message and the data together and decides which applies. This
     * request is not added to compositeDisposable.
     */
    public void loadGroupDetail(String communityId, int productId) {
        new ColleagueGroupUtils().fetchGroupList(communityId,productId, new ColleagueGroupUtils.ResultCallback<ColleagueGroupInfo>() {
            @Override
            public void onResult(String errorMsg, ColleagueGroupInfo data) {
                if(isViewAttached()){
                    getView().showGroupDetail(errorMsg, data);
                }
            }
        });
    }

    /**
     * Paging is chosen by the caller, and failures show an error view rather than passing null.
     */
    public void loadRecommendList(int communityId, int pageSize, int pageNum){
        CommunityPresenter.getInstance().fetchRecommendList(communityId, pageSize, pageNum, new CommunityPresenter.RecommendListCallback() {
            @Override
            public void onError(String error) {
                if(isViewAttached()){
                    getView().showErrorView(error,true);
                }
            }

            @Override
            public void onSuccess(CommunityRecommendList communityRecommendList) {
                if (communityRecommendList != null) {
                    if(isViewAttached()){
                        getView().showRecommentList(communityRecommendList);
                    }
                } else {
                    if(isViewAttached()){
                        // A null list gets a fixed message, separate from the error text that
                        // onError forwards.
                        getView().showErrorView("暂无数据",true);
                    }
                }
            }
        });
    }

}
