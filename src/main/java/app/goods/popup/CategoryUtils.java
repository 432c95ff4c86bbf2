/*
 * Loads a single category from the server and shows a reusable drop-down for picking one category
 * from a list. fetchCategoryInfo sends an async GET, parses the body into a Category and reports
 * through CategoryCallback after the RxUtils scheduler transform. On any failure it passes a fixed
 * network-error message in place of the status. Category lists are turned into (id, name) pairs so
 * the position lookup and the popup work on the same shape. The popup is created on first use and
 * kept in a field, so later calls reuse it with fresh data, selection and listener.
 */
package app.goods.popup;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subscribers.DisposableSubscriber;

import android.content.Context;
import android.util.Pair;
import android.view.View;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.RxBasePresenter;
import com.sollario.mall.goodbusiness.model.entity.Category;

import app.location.service.RxUtils;
import app.sift.CategoryPopup;
import app.sift.CategoryPopup.CategorySelectListener;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CategoryUtils extends RxBasePresenter {

    // 分类选项弹窗
    private CategoryPopup categoryPopup;

    public CategoryUtils() {
        // compositeDisposable comes from RxBasePresenter; it is created here so the request
        // subscription can be added to it.
        this.compositeDisposable = new CompositeDisposable();
    }

    public void fetchCategoryInfo(String categoryId, CategoryCallback callback) {
        try {
            // Query string in key=value form with the id appended as given, e.g. id 12 gives
            // categoryId=12.
            String param = "categoryId=" + categoryId;
            compositeDisposable.add(RxHttpUtils.sharedInstance().getAsync(param, "mall.category.info", new ResponseParser<ResponEntity<Category>>() {
                @Override
                public ResponEntity<Category> parse(String result) throws Exception {
                    return HttpUtils.getInstance().getResponseOb(result, Category.class);
                }
            })
                    .compose(RxUtils.observableIoMain()).subscribeWith(new DisposableSubscriber<ResponEntity<Category>>() {
                        @Override
                        public void onNext(ResponEntity<Category> result) {
                            // A missing body or a missing Category is reported like a network
                            // failure: the first argument is the error message text, not a status,
                            // and the category is null.
                            if (result == null || result.getObject() == null) {
                                if (callback != null) {
                                    callback.onCategoryLoaded("网络异常，请检查网络或重新加载", null);
                                }
                            } else if (callback != null) {
                                // On success the first argument is the server status and the
                                // second the parsed Category.
                                callback.onCategoryLoaded(result.getStatus(), result.getObject());
                            }
                        }

                        @Override
                        public void onComplete() {
                            // DisposableClear is called after completion and after an error alike,
                            // so the same cleanup follows either way the request ends.
                            DisposableClear();
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            Logger.e("CategoryUtils", throwable.getMessage());
                            if (callback != null) {
                                callback.onCategoryLoaded("网络异常，请检查网络或重新加载", null);
                            }
                            DisposableClear();
                        }
                    }));
        }catch (Exception ex){
            // Covers exceptions thrown while the request is being built or subscribed, before any
            // subscriber method runs, so the caller still gets the error message callback.
            Logger.e("CategoryUtils", "fetchCategoryInfo  : " + ex.getMessage());
            if (callback != null) {
                callback.onCategoryLoaded("网络异常，请检查网络或重新加载", null);
            }
        }
    }

    public int getCategoryPosition(List<Category> categories, String categoryId) {
        // categories must not be null, because this loop runs before getPosition's own null
        // checks; names are carried along but only ids are compared.
        List<Pair<String, String>> pairList = new ArrayList<>();
        for (Category category : categories) {
            pairList.add(new Pair<String, String>(category.getCategoryId(), category.getName()));
        }
        return getPosition(pairList, categoryId);
    }

    public int getPosition(List<Pair<String, String>> pairList, String categoryId) {
        // Returns the index of the first pair whose id equals categoryId, or -1 when the id is
        // empty, the list is null or empty, or nothing matches; e.g. pairs (3, A), (7, B) with id
        // 7 give 1, and a repeated id matches its first occurrence.
        int position = -1;
        if (StringUtils.isEmpty(categoryId)) return position;
        try {
            if (pairList == null || pairList.size() <= 0) return position;
            for (int i = 0; i < pairList.size(); i++) {
                Pair<String, String> pair = pairList.get(i);
                // Null entries are skipped, and the id comparison is exact and case sensitive
                // through String.equals.
                if (pair != null && categoryId.equals(pair.first)) {
                    return i;
                }
            }
        } catch (Exception ex) {
            Logger.e("CategoryUtils", "getPosition  : " + ex.getMessage());
        }
        return position;
    }

    // 显示分类选项框
    public void showCategoryPopup(Context context,
                                  View eleview,
                                  List<Category> categories,
                                  String selCat,
                                  CategorySelectListener listener) {
        // A null or empty list shows nothing and never calls the listener.
        if (categories == null || categories.size() <= 0) {
            return;
        }
        List<Pair<String, String>> pairList = new ArrayList<>();
        for (Category category : categories) {
            pairList.add(new Pair<String, String>(category.getCategoryId(), category.getName()));
        }
        showPopup(context, eleview, pairList, selCat, listener);
    }

    public void showPopup(Context context,
                          View eleview,
                          List<Pair<String, String>> pairList,
                          String selCat,
                          CategorySelectListener listener) {
        if (pairList == null || pairList.size() <= 0) {
            return;
        }

        // The popup is built once per CategoryUtils with the context of that first call; contexts
        // passed to later calls are not used.
        if (categoryPopup == null) {
            categoryPopup = new CategoryPopup(context);
            categoryPopup.setCallback(listener);
        }
        // Data, listener and selection are set again on every call, so a reused popup shows the
        // latest list and reports to the latest listener.
        categoryPopup.setCategories(pairList);
        categoryPopup.setCallback(listener);
        categoryPopup.setSelectedCategory(selCat);
        categoryPopup.showDropDown(eleview);
    }

    public interface CategoryCallback {
        /**
         * code carries either the server status or the network-error message text; category is
         * null in every failure case and non-null on success.
         */
        public void onCategoryLoaded(String code, Category category);
    }

}
