/*
 * Requests the data behind a category product screen: a filtered, sorted page of products, the
 * category itself, and the category's option list. Each request hands its result to the
 * CategoryView only while the view is attached. Each also reports its end through
 * onRequestFinished from the RecyclerPresenter base class, on success and on failure alike. A
 * failed product page is passed to the view as null.
 */
package app.presenter;

import android.content.Context;

import app.goods.popup.CategoryUtils;
import app.location.service.RxUtils;
import com.google.gson.reflect.TypeToken;
import com.sollario.mall.base.http.ResponseObserver;
import app.view.CategoryView;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.goodbusiness.model.entity.Category;
import com.sollario.mall.goodbusiness.model.entity.GoodsPageData;
import com.sollario.mall.goodbusiness.model.entity.ProductOptionsReq;
import com.sollario.mall.goodbusiness.model.entity.ProductOptionsResp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OptionProductPresenter extends RecyclerPresenter<CategoryView> {

    public OptionProductPresenter(Context context) {
    }

    public void loadOptionProducts(int page, String categoryId, int pageNum, int pageSize,
                                   String sortKey, String sortType, List<ProductOptionsReq> optionList) {
        Map<String, Object> reqMap = new HashMap<>();
        reqMap.put("categoryId", categoryId);
        reqMap.put("pageNum", pageNum);
        reqMap.put("pageSize", pageSize);
        reqMap.put("sortKey", sortKey);
        reqMap.put("sortType", sortType);
        // optionList is added only when it has entries, so an empty or null list sends no filter
        // key at all.
        if (optionList != null && optionList.size() > 0) {
            reqMap.put("optionList", optionList);
        }

        // The map goes to postObject as is, and the reply is decoded as GoodsPageData.
        RxHttpUtils.sharedInstance().postObject(reqMap, "mall.product.option-product-list", new ResponseParser<ResponEntity<GoodsPageData>>() {
            @Override
            public ResponEntity<GoodsPageData> parse(String json) throws Exception {
                ResponEntity<GoodsPageData> respObj = HttpUtils.getInstance().getResponseOb(json, GoodsPageData.class);
                return respObj;
            }
        }).compose(RxUtils.observableIoMain()).subscribeWith(new ResponseObserver<ResponEntity<GoodsPageData>>() {
            @Override
            public void onNext(ResponEntity<GoodsPageData> responseEntity) {
                if (isViewAttached()) {
                    // The entity is passed on as received, including null.
                    getView().showGoodsPage(responseEntity);
                }
            }

            @Override
            public void onError(Throwable e) {
                Logger.e("RvFragmentPresenter", e.getMessage());
                // Errors finish the request before the view receives a null page. onError and
                // onComplete are alternative terminal events, so the request is finished once
                // either way.
                onRequestFinished();
                if (isViewAttached()) {
                    getView().showGoodsPage(null);
                }
            }

            @Override
            public void onComplete() {
                onRequestFinished();
            }
        });
    }

    public void loadCategory(String categoryId) {
        try {
            new CategoryUtils().fetchCategoryInfo(categoryId, new CategoryUtils.CategoryCallback() {
                @Override
                public void onCategoryLoaded(String code, Category category) {
                    // The category is shown only for code "0" with a non-null category, but the
                    // request is marked finished for any code.
                    if ("0".equals(code)) {
                        if (category != null && isViewAttached()) {
                            getView().showCategory(category);
                        }
                    }
                    onRequestFinished();
                }
            });
        } catch (Exception e) {
            Logger.e("RvFragmentPresenter", "loadCategoryInfo  : " + e.getMessage());
            // An exception thrown while starting the fetch is also counted as finished.
            onRequestFinished();
        }
    }

    public void fetchCategoryOptions(String categoryId) {
        try {
            String param = "categoryId=" + categoryId;
            compositeDisposable.add(RxHttpUtils.sharedInstance().getAsync(param,
                    "mall.product.category-options", new ResponseParser<ResponEntity<ProductOptionsResp>>() {
                        @Override
                        public ResponEntity<ProductOptionsResp> parse(String json) throws Exception {
                            // The reply is decoded with a List<ProductOptionsResp> type token, and
                            // the items are read back through getObjectList.
                            ResponEntity<ProductOptionsResp> responseEntity = HttpUtils.getInstance().getResponseListOb(json, ProductOptionsResp.class,
                                    new TypeToken<List<ProductOptionsResp>>() {
                                    }.getType());
                            return responseEntity;
                        }
                    }).compose(RxUtils.observableIoMain()).subscribeWith(new ResponseObserver<ResponEntity<ProductOptionsResp>>() {
                @Override
                public void onNext(ResponEntity<ProductOptionsResp> responseEntity) {
                    // A null or list-less response shows nothing; the request still finishes in
                    // onComplete.
                    if (responseEntity != null && responseEntity.getObjectList() != null && isViewAttached()) {
                        getView().showProductOptions(responseEntity.getObjectList());
                    }
                }

                @Override
                public void onError(Throwable e) {
                    Logger.e("RvFragmentPresenter", e.getMessage());
                    onRequestFinished();
                }

                @Override
                public void onComplete() {
                    onRequestFinished();
                }
            }));
        } catch (Exception e) {
            Logger.e("RvFragmentPresenter", "fetchCategoryInfo  : " + e.getMessage());
            onRequestFinished();
        }
    }
}
