/*
 * Loads a category page as a chain of requests. fetchCategoryInfo looks up the category, keeps its
 * labels, and loads the child categories of its parent, or of the category itself when it has no
 * parent. loadCategoryList stores the result in categoryData and, for page type 1, goes on to
 * loadRecommendCategory, which shows the categories together with recommended goods. Other page
 * types show the categories alone. Failed requests along the chain show the error view, and the
 * subscriptions made here go into the CompositeDisposable built in the constructor.
 */
package app.presenter;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subscribers.DisposableSubscriber;

import android.text.TextUtils;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.goodbusiness.model.entity.Category;
import com.sollario.mall.goodbusiness.model.entity.CategoryData;
import com.sollario.mall.goodbusiness.model.entity.CategoryLables;
import com.sollario.mall.goodbusiness.model.entity.GoodsPageData;

import java.util.List;

import app.goods.popup.CategoryUtils;
import app.location.service.RxUtils;
import app.view.SubCategoryView;

public class SubCategoryPresenter extends BasePresenter<SubCategoryView> {

    /**
     * Written by loadCategoryList and read by loadRecommendCategory, so a recommendation result is
     * shown with whichever list was stored last.
     */
    private CategoryData categoryData;
    /**
     * Null until fetchCategoryInfo succeeds; getLabels returns it.
     */
    private List<CategoryLables> labels;

    public SubCategoryPresenter() {
        compositeDisposable = new CompositeDisposable();
    }

    public void fetchCategoryInfo(String categoryId) {

        try {
            new CategoryUtils().fetchCategoryInfo(categoryId, new CategoryUtils.CategoryCallback() {
                @Override
                public void onCategoryLoaded(String status, Category category) {
                    // Status "0" with a category counts as success. The labels are kept before the
                    // list request starts.
                    if ("0".equals(status) && category != null) {
                        labels = category.getLabels();
                        // A parentId that is empty or "0" is treated as having no parent, so the
                        // category's own children are loaded. Example: category 35 with parentId
                        // "7" loads the list for parentId=7.
                        if (TextUtils.isEmpty(category.getParentId()) || "0".equals(category.getParentId())) {
                            loadCategoryList(categoryId);
                        } else {
                            loadCategoryList(category.getParentId());
                        }
                    } else {
                        if (isViewAttached()) {
                            // The raw status string is passed to showErrorView as the message,
                            // unlike the fixed text used elsewhere.
                            getView().showErrorView(status, true);
                        }
                    }
                }
            });
        } catch (Exception exception) {
            // Exceptions thrown while the lookup is set up are logged and turned into the fixed
            // network message.
            Logger.e("CategoryPresenter", "fetchCategoryInfo  : " + exception.getMessage());
            if (isViewAttached()) {
                getView().showErrorView("网络异常，请检查网络或重新加载", true);
            }
        }
    }

    public List<CategoryLables> getLabels() {
        return labels;
    }


    /**
     * 加载分类推荐商品
     */
    public void loadRecommendCategory(String categoryId) {
        Logger.i("CategoryPresenter", "loadRecommondCategory  : " + categoryId);
        // Requests the first page of 20 recommended goods for the given parent id.
        String parameters = "parentId=" + categoryId + "&pageNum=1&pageSize=20";
        compositeDisposable.add(RxHttpUtils.sharedInstance()
                .getAsync(parameters, "mall.product.recommend",
                        new ResponseParser<ResponEntity<GoodsPageData>>() {
                            @Override
                            public ResponEntity<GoodsPageData> parse(String response) throws Exception {
                                return HttpUtils.getInstance().getResponseOb(response, GoodsPageData.class);
                            }
                        }
                ).compose(RxUtils.observableIoMain()).subscribeWith(new DisposableSubscriber<ResponEntity<GoodsPageData>>() {
                    @Override
                    public void onNext(ResponEntity<GoodsPageData> entity) {

                        GoodsPageData data = null;
                        // Only a non-empty list counts. An empty or missing list sends null goods
                        // along with the stored categoryData.
                        if (entity != null && entity.getObject() != null && entity.getObject().getList() != null && entity.getObject().getList().size() > 0) {
                            data = entity.getObject();
                        }
                        if (isViewAttached()) {
                            getView().showSubCategory(categoryData, data);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed recommendation request shows the error view, even though the
                        // category list was already loaded.
                        Logger.e("CategoryPresenter", e.getMessage());
                        if (isViewAttached()) {
                            getView().showErrorView("网络异常，请检查网络或重新加载", true);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }


    /**
     * 获取子分类列表
     */
    public void loadCategoryList(String categoryId) {
        // Gets the child categories of the given id. The categoryId captured here is reused for
        // the recommend request.
        String parameters = "parentId=" + categoryId;
        compositeDisposable.add(RxHttpUtils.sharedInstance().getAsync(parameters, "mall.category.list",
                new ResponseParser<ResponEntity<CategoryData>>() {
                    @Override
                    public ResponEntity<CategoryData> parse(String response) throws Exception {
                        return HttpUtils.getInstance().getResponseOb(response, CategoryData.class);
                    }
                }
        ).compose(RxUtils.observableIoMain()).subscribeWith(new DisposableSubscriber<ResponEntity<CategoryData>>() {
            @Override
            public void onNext(ResponEntity<CategoryData> entity) {
                if (entity != null && entity.getObject() != null) {
                    categoryData = entity.getObject();
                    // Page type 1 chains to the recommend request with the same id, which then
                    // shows categories and goods together. Any other type shows the categories
                    // now, with null goods.
                    if (getView().getPageType() == 1) {
                        loadRecommendCategory(categoryId);
                    } else {
                        if (isViewAttached()) {
                            getView().showSubCategory(categoryData, null);
                        }
                    }
                } else {
                    // A missing payload is reported with the same message as a network failure.
                    if (isViewAttached()) {
                        getView().showErrorView("网络异常，请检查网络或重新加载", true);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                Logger.e("CategoryPresenter", e.getMessage());
                if (isViewAttached()) {
                    getView().showErrorView("网络异常，请检查网络或重新加载", true);
                }
            }

            @Override
            public void onComplete() {
            }
        }));
    }
}
