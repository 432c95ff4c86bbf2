/*
 * Loads the filter options of a category and a page of goods filtered by category, sort and
 * condition, both through the shared RxHttpUtils client. Each request parses the raw response into
 * a ResponEntity, is switched by RxUtils.observableIoMain, and its subscriber passes the result to
 * the attached CategoryFilterView. The view gets null when a request is skipped, fails or returns
 * nothing usable. Only the goods-page request calls onRequestFinished, inherited from
 * RecyclerPresenter, and it does so when its stream completes or fails.
 */
package app.presenter;

import io.reactivex.subscribers.DisposableSubscriber;

import android.content.Context;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.goodbusiness.model.entity.CategoryFilters;
import com.sollario.mall.goodbusiness.model.entity.GoodsPageData;
import com.sollario.mall.goodbusiness.widget.categoryfilter.CategoryCondition;

import java.util.HashMap;
import java.util.Map;

import app.location.service.RxUtils;
import app.util.StringUtils;
import app.view.CategoryFilterView;

public class CategoryFilterPresenter extends RecyclerPresenter<CategoryFilterView> {

    public CategoryFilterPresenter(Context context) {
    }


    /**
     * 获取二级分类筛选项
     */
    public void fetchFilterOptions(String categoryId) {

        // With no category id, no request is made and the view is told at once that there are no
        // filters.
        if (StringUtils.isEmpty(categoryId)) {
            if (isViewAttached()) {
                getView().showCategoryFilters(null);
            }
            return;
        }

        // The id is appended to the query string as is and sent to the filters endpoint named in
        // the next call.
        String parameters = "categoryId=" + categoryId;
        try {
            RxHttpUtils.sharedInstance().getAsync(parameters, "mall.product.category.filters.v2",
                    new ResponseParser<ResponEntity<CategoryFilters>>() {
                        @Override
                        public ResponEntity<CategoryFilters> parse(String response) throws Exception {
                            // getResponseOb turns the raw response text into a ResponEntity that
                            // wraps CategoryFilters.
                            return HttpUtils.getInstance().getResponseOb(response, CategoryFilters.class);
                        }
                    }).compose(RxUtils.observableIoMain()).subscribeWith(new DisposableSubscriber<ResponEntity<CategoryFilters>>() {
                @Override
                public void onNext(ResponEntity<CategoryFilters> entity) {
                    // Only status "0" with a non-null payload counts as success. A null entity,
                    // any other status or a null object all produce null filters, so each response
                    // gives the attached view one showCategoryFilters call.
                    if (entity != null && "0".equals(entity.getStatus()) && entity.getObject() != null) {
                        if (isViewAttached()) {
                            getView().showCategoryFilters(entity.getObject());
                        }
                    } else {
                        if (isViewAttached()) {
                            getView().showCategoryFilters(null);
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // Errors are logged under the "RvFragmentPresenter" tag and turned into null
                    // filters, with no retry.
                    Logger.e("RvFragmentPresenter", "fetchFilterOptions onError  : " + e.getMessage());
                    if (isViewAttached()) {
                        getView().showCategoryFilters(null);
                    }
                }

                @Override
                public void onComplete() {
                }
            });
        } catch (Exception exception) {
            // Exceptions thrown while the request is built or subscribed are caught here and
            // logged rather than passed to the caller.
            Logger.e("RvFragmentPresenter", "fetchFilterOptions  : " + exception.getMessage());
            if (isViewAttached()) {
                getView().showGoodsPage(null);
            }
        }

    }


    /**
     * categoryId is parsed to an int and defaults to 0 when it is empty. A non-numeric id makes
     * parseInt throw, and the catch below turns that into a null page plus onRequestFinished.
     * Example: categoryId "12", pageNum 2, pageSize 20 sends categoryId 12, pageNum 2 and pageSize
     * 20, with sortKey and sortType as given.
     */
    public void fetchSecondCategoryPageData(int type, String categoryId, int pageNum, int pageSize, String sortKey, String sortType, CategoryCondition condition) {
        int cateID = 0;
        try {
            if (!StringUtils.isEmpty(categoryId)) {
                cateID = Integer.parseInt(categoryId);
            }

            Map<String, Object> reqContent = new HashMap<>();
            reqContent.put("categoryId", cateID);
            reqContent.put("pageSize", pageSize);
            reqContent.put("pageNum", pageNum);
            reqContent.put("sortKey", sortKey);
            reqContent.put("sortType", sortType);
            // clearTempStr runs on the caller's own price range before the condition goes into the
            // body. This step is skipped when there is no condition or no price range, and a null
            // condition is still put into the map.
            if (condition != null && condition.getPriceRange() != null) {
                condition.getPriceRange().clearTempStr();
            }
            reqContent.put("condition", condition);
            RxHttpUtils.sharedInstance().postObject(reqContent, "mall.product.list.v2",
                    new ResponseParser<ResponEntity<GoodsPageData>>() {
                        @Override
                        public ResponEntity<GoodsPageData> parse(String response) throws Exception {
                            return HttpUtils.getInstance().getResponseOb(response, GoodsPageData.class);
                        }
                    }).compose(RxUtils.observableIoMain()).subscribeWith(new DisposableSubscriber<ResponEntity<GoodsPageData>>() {
                @Override
                public void onNext(ResponEntity<GoodsPageData> response) {
                    // The whole ResponEntity reaches the view without status or null checks, so
                    // the view must judge the result itself.
                    if (isViewAttached()) {
                        getView().showGoodsPage(response);
                    }
                }

                @Override
                public void onComplete() {
                    // onRequestFinished is called from onComplete and onError but not from onNext,
                    // so it runs once the stream ends either way.
                    onRequestFinished();
                }

                @Override
                public void onError(Throwable e) {
                    Logger.e("RvFragmentPresenter", e.getMessage());
                    // On error, onRequestFinished runs before the view gets a null page.
                    onRequestFinished();
                    if (isViewAttached()) {
                        getView().showGoodsPage(null);
                    }
                }
            });
        } catch (Exception exception) {
            Logger.e("RvFragmentPresenter", "fetchSecondCategoryPageData  : " + exception.getMessage());

            if (isViewAttached()) {
                getView().showGoodsPage(null);
            }
            // Here the view is told first and onRequestFinished runs second, the reverse of the
            // order in onError.
            onRequestFinished();
        }
    }

}
