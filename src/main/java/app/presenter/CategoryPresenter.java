/*
 * Presenter that looks up a category and then loads the subcategory list for an OtherCategoryView.
 * fetchCategoryInfo resolves the category through CategoryUtils and then calls fetchSubCategories
 * with either the category's parent id or the category's own id. fetchSubCategories requests
 * mall.category.list, keeps the latest non-null result in categoryData and passes it to the view.
 * Every failure shows the view's error state with the full-screen flag set to true.
 */
package app.presenter;

import android.text.TextUtils;

import app.view.OtherCategoryView;

import app.goods.popup.CategoryUtils;
import app.location.service.RxUtils;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.goodbusiness.model.entity.Category;
import com.sollario.mall.goodbusiness.model.entity.CategoryData;

import com.sollario.mall.base.http.ResponseObserver;
import io.reactivex.disposables.CompositeDisposable;

public class CategoryPresenter extends BasePresenter<OtherCategoryView> {

    /**
     * Holds the most recent non-null subcategory payload. A new success overwrites it, and errors
     * leave it unchanged.
     */
    private CategoryData categoryData;

    public CategoryPresenter() {
        this.compositeDisposable = new CompositeDisposable();
    }

    public void fetchCategoryInfo(final String categoryId) {
        try {
            new CategoryUtils().fetchCategoryInfo(categoryId, new CategoryUtils.CategoryCallback() {
                @Override
                public void onCategoryLoaded(String status, Category category) {
                    // A status other than "0", or a null category, shows an error that uses the
                    // status string itself as the message.
                    if ("0".equals(status) && category != null) {
                        // A second-level category loads its parent's children, and any other
                        // category loads its own. For example, parentId "12" requests parentId=12,
                        // while an empty, null or "0" parent requests the passed categoryId.
                        if (!TextUtils.isEmpty(category.getParentId()) && !("0".equals(category.getParentId()))) { // 如果是二级分类获取一级分类
                            fetchSubCategories(category.getParentId()); //获取二级分类
                        } else  // 如果是一级分类获取一级分类相关信息
                            fetchSubCategories(categoryId); //获取二级分类
                    } else {
                        if (isViewAttached())
                            getView().showErrorView(status, true);
                    }
                }
            });


        } catch (Exception e) {
            // Only exceptions thrown while starting the lookup land here. A detached view gets
            // nothing, and an attached one gets the generic network error.
            Logger.e("CategoryPresenter", "fetchCategoryInfo  : " + e.getMessage());
            if (!isViewAttached())
                return;
            getView().showErrorView("网络异常，请检查网络或重新加载", true);
        }
    }


    public void fetchSubCategories(String categoryId) {
        // The id is neither checked nor encoded, so a null id is sent as parentId=null.
        String params = "parentId=" + categoryId;

        // The subscription is kept in compositeDisposable, and results reach the view only while
        // it is attached.
        compositeDisposable.add(RxHttpUtils.sharedInstance()
                .getAsync(params, "mall.category.list", new ResponseParser<ResponEntity<CategoryData>>() {
                    @Override
                    public ResponEntity<CategoryData> parse(String jsonString) throws Exception {
                        return HttpUtils.getInstance().getResponseOb(jsonString, CategoryData.class);
                    }
                }).compose(RxUtils.observableIoMain())
                .subscribeWith(new ResponseObserver<ResponEntity<CategoryData>>() {

                    @Override
                    public void onNext(ResponEntity<CategoryData> response) {

                        // A missing response or payload shows the network error and leaves
                        // categoryData as it was.
                        if (response == null || response.getObject() == null) {
                            if (isViewAttached())
                                getView().showErrorView("网络异常，请检查网络或重新加载", true);
                        } else {
                            categoryData = response.getObject();
                            if (isViewAttached())
                                getView().showSubCategory(response.getObject());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e("CategoryPresenter", e.getMessage());
                        // Request or parse errors show the same network error message as an empty
                        // response.
                        if (isViewAttached())
                            getView().showErrorView("网络异常，请检查网络或重新加载", true);
                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }


}
