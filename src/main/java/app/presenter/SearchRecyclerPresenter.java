/*
 * Runs a product search and, when it returns nothing or fails, falls back to a recommended-goods
 * list for the same keyword and page. attrSearchModel, set by the caller, supplies the API version
 * and an optional category filter. Both requests report to the attached SearchResultView. On each
 * path, onRequestFinished is called once: after a shown search result, or by the fallback request
 * when it completes, fails or cannot be set up.
 */
package app.presenter;

import io.reactivex.subscribers.DisposableSubscriber;

import android.content.Context;
import android.net.Uri;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.goodbusiness.model.AttrSearchModel;
import com.sollario.mall.goodbusiness.model.entity.GoodsPageData;
import com.sollario.mall.goodbusiness.model.entity.ReqSearch;
import com.sollario.mall.goodbusiness.model.entity.SearchResultPageData;

import java.util.ArrayList;
import java.util.List;

import app.location.service.RxUtils;
import app.util.StringUtils;
import app.view.SearchResultView;

public class SearchRecyclerPresenter extends RecyclerPresenter<SearchResultView> {

    /**
     * Optional. When it is null, the search uses version "v1" and no category.
     */
    protected AttrSearchModel attrSearchModel;

    public SearchRecyclerPresenter(Context context) {

    }

    /**
     * 搜索商品，无结果或失败时改为加载推荐商品
     *
     * @param keyword  搜索关键字
     */
    public void searchProducts(final int recType, final String keyword, int pageNum, int pageSize, final String sortKey, String sortType) {
        // The version is read before the category is parsed. If the id is not numeric, the
        // swallowed exception keeps the model's version and leaves the list empty. Example:
        // version "v2" with category "abc" searches v2 with no category ids.
        List<Integer> integers = new ArrayList<>();
        String version = "v1";
        try {
            if (attrSearchModel != null) {
                version = attrSearchModel.getVersion();
                if (!StringUtils.isEmpty(attrSearchModel.getCategoryId())) {
                    integers.add(Integer.parseInt(attrSearchModel.getCategoryId()));
                }
            }
        } catch (Exception e) {

        }
        ReqSearch reqSearch = new ReqSearch(pageSize, pageNum, sortKey, sortType, keyword, integers, version);
        // This subscription is added to compositeDisposable, like the fallback request.
        compositeDisposable.add(RxHttpUtils.sharedInstance().postObject(reqSearch, "mall.product.search.v3",
                new ResponseParser<ResponEntity<SearchResultPageData>>() {
                    @Override
                    public ResponEntity<SearchResultPageData> parse(String response) throws Exception {
                        return HttpUtils.getInstance().getResponseOb(response, SearchResultPageData.class);
                    }
                }).compose(RxUtils.observableIoMain()).subscribeWith(new DisposableSubscriber<ResponEntity<SearchResultPageData>>() {
            @Override
            public void onNext(ResponEntity<SearchResultPageData> entity) {

                // Only a null entity or a null payload triggers the fallback; a payload is shown
                // as is, whatever it contains.
                if (entity != null && entity.getObject() != null) {

                    if (isViewAttached()) {
                        getView().showSearchResultPage(entity);
                    }
                    // onRequestFinished is called here only on the success path. The fallback path
                    // leaves it to fetchRecommendedGoods, so it is not called twice.
                    onRequestFinished();
                } else {
                    fetchRecommendedGoods(keyword, pageSize, pageNum);
                }

            }

            @Override
            public void onError(Throwable e) {
                Logger.e("SearchRecyclerPresenter", e.getMessage());
                // On error, the fallback runs with the same keyword, page size and page number.
                fetchRecommendedGoods(keyword, pageSize, pageNum);
            }

            @Override
            public void onComplete() {
            }
        }));
    }

    /**
     * 加载商品列表的推荐数据
     */
    public void fetchRecommendedGoods(String keyword, int pageSize, int pageNum) {
        try {
            // The keyword is URL-encoded before it is added to the query string.
            String parameters = "type=2&wd=" + Uri.encode(keyword) + "&pageSize=" + pageSize + "&pageNum=" + pageNum;
            // Example: keyword "red cup", pageSize 20, pageNum 1 gives
            // "type=2&wd=red%20cup&pageSize=20&pageNum=1".
            compositeDisposable.add(RxHttpUtils.sharedInstance().getAsync(parameters, "mall.product.recommend-list",
                    new ResponseParser<ResponEntity<GoodsPageData>>() {
                        @Override
                        public ResponEntity<GoodsPageData> parse(String response) throws Exception {
                            return HttpUtils.getInstance().getResponseOb(response, GoodsPageData.class);
                        }
                    }).compose(RxUtils.observableIoMain()).subscribeWith(new DisposableSubscriber<ResponEntity<GoodsPageData>>() {
                @Override
                public void onNext(ResponEntity<GoodsPageData> entity) {
                    // The response goes to the view without status or payload checks.
                    if (isViewAttached()) {
                        getView().showRecommendGoodsPage(entity);
                    }
                }

                @Override
                public void onComplete() {
                    onRequestFinished();
                }

                @Override
                public void onError(Throwable e) {
                    // On error, the view gets null first and onRequestFinished runs after it.
                    if (isViewAttached()) {
                        getView().showRecommendGoodsPage(null);
                    }
                    onRequestFinished();
                }
            }));
        } catch (Exception exception) {
            Logger.e("SearchRecyclerPresenter", "fetchRecommendedGoods  : " + exception.getMessage());

            // A setup failure gives the view no callback but still ends the request through
            // onRequestFinished.
            onRequestFinished();
        }
    }


    /**
     * Takes effect on the next searchProducts call. Passing null restores the "v1" default with no
     * category.
     */
    public void setAttrSearchModel(AttrSearchModel attrSearchModel) {
        this.attrSearchModel = attrSearchModel;
    }
}
