/*
 * Presenter that loads one page of goods for a GoodsPageView and picks the endpoint and query from
 * an api code. Codes 2 and -1 both request mall.product.list by category with paging and sorting.
 * Code 20 requests mall.product.recommend by parent id. Any other code skips the network and
 * reports a null page at once. Each outcome ends in onRequestFinished from RecyclerPresenter, and
 * the view gets either the whole response entity or null.
 */
package app.presenter;

import android.content.Context;
import android.text.TextUtils;

import app.view.GoodsPageView;

import app.location.service.RxUtils;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.goodbusiness.model.entity.GoodsPageData;

import com.sollario.mall.base.http.ResponseObserver;

public class RvFragmentPresenter extends RecyclerPresenter<GoodsPageView> {

    public RvFragmentPresenter(Context context) {
    }

    /**
     * page is sent as pageNum and pageNum as pageSize. For example, api 2, id "7", page 1, pageNum
     * 20, sortKey "price" and sortType "asc" give
     * categoryId=7&pageNum=1&pageSize=20&sortKey=price&sortType=asc. A null argument is sent as
     * the text null.
     */
    public void fetchPageData(int api, String id, int page, int pageNum, String sortKey, String sortType) {
        String api_url = null;
        String params = null;
        switch (api) {

            case 2: {
                api_url = "mall.product.list";
                params = "categoryId=" + id + "&pageNum=" + page + "&pageSize=" + pageNum + "&sortKey=" + sortKey + "&sortType=" + sortType;
                break;
            }

            case -1: {
                api_url = "mall.product.list";
                params = "categoryId=" + id + "&pageNum=" + page + "&pageSize=" + pageNum + "&sortKey=" + sortKey + "&sortType=" + sortType;
                break;
            }

            // No sort parameters are sent for this endpoint.
            case 20:
                api_url = "mall.product.recommend";
                params = "parentId=" + id + "&pageNum=" + page + "&pageSize=" + pageNum;
                break;
        }

        // An unknown code leaves api_url null. The view then gets a null page and the request is
        // marked finished without any network call.
        if (TextUtils.isEmpty(api_url)) {
            if (isViewAttached())
                getView().showGoodsPage(null);
            onRequestFinished();
            return;
        }

        try {
            RxHttpUtils.sharedInstance().getAsync(params, api_url, new ResponseParser<ResponEntity<GoodsPageData>>() {
                @Override
                public ResponEntity<GoodsPageData> parse(String jsonString) throws Exception {
                    return HttpUtils.getInstance().getResponseOb(jsonString, GoodsPageData.class);
                }
            }).compose(RxUtils.observableIoMain())
                    .subscribeWith(new ResponseObserver<ResponEntity<GoodsPageData>>() {
                        @Override
                        public void onNext(ResponEntity<GoodsPageData> goodsPageDataResponEntity) {
                            // The raw entity is passed on, so status and payload checks are left
                            // to the view.
                            if (isViewAttached())
                                getView().showGoodsPage(goodsPageDataResponEntity);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Here the request is marked finished before the view gets null.
                            // onComplete does not follow an error in RxJava, so onRequestFinished
                            // runs once.
                            Logger.e("RvFragmentPresenter", e.getMessage());
                            onRequestFinished();

                            if (isViewAttached())
                                getView().showGoodsPage(null);
                        }

                        @Override
                        public void onComplete() {
                            onRequestFinished();
                        }
                    });
        } catch (Exception e) {
            // An exception while building or subscribing gets the same null page and finish as an
            // unknown api code.
            Logger.e("RvFragmentPresenter", "fetchPageData  : pagetype" + api + "    " + e.getMessage());
            if (isViewAttached())
                getView().showGoodsPage(null);
            onRequestFinished();
        }
    }

}
