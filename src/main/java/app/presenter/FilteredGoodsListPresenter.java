/*
 * Loads a category's filter options, a filtered page of goods and a category's name, and passes
 * each result to the attached FilterOptionView. The filter options and the goods page are
 * RxHttpUtils requests. Their subscriptions are added to compositeDisposable and composed with
 * RxUtils.observableIoMain. The category name comes back through a CategoryUtils callback. The
 * subscribers' completion and error handlers, and the category lookup's callback and catch, call
 * the inherited onRequestFinished. Every view call is guarded by isViewAttached, so a result that
 * arrives after the view has detached is dropped.
 */
package app.presenter;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subscribers.DisposableSubscriber;

import app.goods.popup.CategoryUtils;
import app.location.service.RxUtils;
import app.util.JsonUtils;
import app.view.FilterOptionView;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.goodbusiness.model.entity.Category;
import com.sollario.mall.goodbusiness.model.entity.FilterCondition;
import com.sollario.mall.goodbusiness.model.entity.GoodsPageData;
import com.sollario.mall.goodbusiness.model.entity.ResOptionsCategory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilteredGoodsListPresenter extends RecyclerPresenter<FilterOptionView> {
    /**
     * The inherited compositeDisposable is created here, so requests can be added to it as soon as
     * the presenter is built.
     */
    public FilteredGoodsListPresenter() {
        compositeDisposable = new CompositeDisposable();
    }

    /**
     * 查询类别可选的，排序及条件
     */
    public void fetchCategoryFilters(String categoryId) {
        // Sends the id as a query string; for example, categoryId "15" gives "categoryId=15".
        compositeDisposable.add(RxHttpUtils.sharedInstance().getAsync("categoryId=" + categoryId, "mall.product.category.fitlers", new ResponseParser<ResponEntity<ResOptionsCategory>>() {
            @Override
            public ResponEntity<ResOptionsCategory> parse(String string) throws Exception {
                // HttpUtils turns the raw body into a ResponEntity that wraps a
                // ResOptionsCategory.
                return HttpUtils.getInstance().getResponseOb(string, ResOptionsCategory.class);
            }
        })
                .compose(RxUtils.observableIoMain())
                .subscribeWith(new DisposableSubscriber<ResponEntity<ResOptionsCategory>>() {
                    @Override
                    public void onError(Throwable e) {
                        // A failure only logs and releases the request; the view gets neither
                        // filter options nor an error view.
                        Logger.e("RvFragmentPresenter", e.getMessage());
                        onRequestFinished();
                    }

                    @Override
                    public void onNext(ResponEntity<ResOptionsCategory> responEntity) {
                        // A null entity or a null object is ignored here, and onComplete still
                        // releases the request.
                        if (responEntity != null && responEntity.getObject() != null && isViewAttached()) {
                            getView().okFilterOption(responEntity.getObject());
                        }
                    }

                    @Override
                    public void onComplete() {
                        // The request is released on completion rather than in onNext, so it is
                        // counted once whether or not any data arrived.
                        onRequestFinished();
                    }
                }));
    }


    /**
     * 查询类别下的物品列表信息
     */
    public void fetchGoodsPage(int pageNum, int pageSize, String sortKey, String sortType, List<Integer> categoryIds, List<FilterCondition> filterConditions) {

        try {
            // Builds the JSON body from six keys: pageSize, pageNum, sortKey, sortType,
            // categoryIds and filterConditions. JsonUtils then serializes the map.
            Map<String, Object> map = new HashMap<>();
            map.put("pageSize", pageSize);
            map.put("pageNum", pageNum);
            map.put("sortKey", sortKey);
            map.put("sortType", sortType);

            map.put("categoryIds", categoryIds);
            map.put("filterConditions", filterConditions);
            String requestJson = JsonUtils.toJson(map);
            compositeDisposable.add(RxHttpUtils.sharedInstance().postJson(requestJson, "mall.product.filter",
                    new ResponseParser<ResponEntity<GoodsPageData>>() {
                        @Override
                        public ResponEntity<GoodsPageData> parse(String string) throws Exception {
                            return HttpUtils.getInstance().getResponseOb(string, GoodsPageData.class);
                        }
                    })
                    .compose(RxUtils.observableIoMain())
                    .subscribeWith(new DisposableSubscriber<ResponEntity<GoodsPageData>>() {
                        @Override
                        public void onError(Throwable e) {
                            Logger.e("RvFragmentPresenter", e.getMessage());
                            // The request is released before the view is told, and showErrorView
                            // gets a fixed message with its second argument true.
                            onRequestFinished();
                            if(isViewAttached()){
                                getView().showErrorView("网络异常，请检查网络或重新加载",true);
                            }
                        }

                        @Override
                        public void onNext(ResponEntity<GoodsPageData> responEntity) {
                            if (isViewAttached()) {
                                // The whole ResponEntity, including its status, goes to the view
                                // without a null check, so showGoodsPage has to handle a null or
                                // failed response.
                                getView().showGoodsPage(responEntity);
                            }
                        }

                        @Override
                        public void onComplete() {
                            onRequestFinished();
                        }
                    }));
        } catch (Exception e) {
            // If building the JSON or subscribing throws, the stack trace is only printed; neither
            // onRequestFinished nor the view is called on this path.
            e.printStackTrace();
        }
    }


    /**
     * 根据categoryId获取类别详情
     */
    public void fetchCategoryInfo(String categoryId) {
        try {
            CategoryUtils categoryUtils = new CategoryUtils();
            // The CategoryUtils instance is local to this call; its callback reports a status and
            // a Category.
            categoryUtils.fetchCategoryInfo(categoryId, new CategoryUtils.CategoryCallback() {
                @Override
                public void onCategoryLoaded(String status, Category category) {

                    // Only status "0" together with a non-null category forwards the name. For
                    // example, status "1" or a null category skips the view and just releases the
                    // request.
                    if ("0".equals(status)) {
                        if (category != null) {
                            String name = category.getName();
                            if (isViewAttached()) {
                                getView().showFilterError(name);
                            }
                        }
                    }
                    // Runs for every callback outcome, so the request is released whether or not a
                    // name was shown.
                    onRequestFinished();
                }
            });
        } catch (Exception e) {
            // If starting the lookup throws, the request is still released, so the count does not
            // wait for a callback that will never come.
            Logger.e("RvFragmentPresenter", "fetchCategoryInfo  : " + e.getMessage());
            onRequestFinished();
        }
    }
}
