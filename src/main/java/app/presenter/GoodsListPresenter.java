/*
 * Loads banner slots and paged product lists for a goods-list screen, reporting to a BannerView.
 * Banner loads go through one lazily created BannerLoader, asking for slot 30 or 31 for a
 * category. Product loads build a form body and call "mall.product.recommend" or
 * "mall.product.list", parsing the reply into GoodsPageData. Every way a request can end calls the
 * inherited onRequestFinished: success, error, or an exception thrown while setting it up. This
 * lets the shared pending counter reach zero and end the view's loading state.
 */
package app.presenter;

import android.content.Context;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.banner.model.CommonBanner;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.goodbusiness.model.entity.GoodsPageData;

import app.banner.BannerLoader;
import app.location.service.RxUtils;
import com.sollario.mall.base.http.ResponseObserver;
import app.view.BannerView;

import java.util.List;

public class GoodsListPresenter extends RecyclerPresenter<BannerView> {

    /**
     * Shared by loadBanners and loadCategoryBanners, and created by whichever of them runs first.
     */
    private BannerLoader topicCategoryLoader;

    /**
     * The implicit super() call to RecyclerPresenter creates compositeDisposable and sets the
     * pending count to 2.
     */
    public GoodsListPresenter(Context context) {
    }

    /**
     * load banner 30
     */
    @Override
    public void loadBanners(int pageId, String categoryId) {
        // Overrides the base request. pageId is ignored here, and slot 30 is always loaded for
        // categoryId.
        try {

            if (topicCategoryLoader == null) {
                topicCategoryLoader = new BannerLoader();
            }

            //支持30
            topicCategoryLoader.load(30, categoryId, new BannerLoader.BannerCallback() {
                @Override
                public void onSuccess(List<CommonBanner> banners) {
                    // A null or empty list skips the view, but the request still counts as
                    // finished.
                    if (banners != null && banners.size() > 0 && isViewAttached()) {
                        getView().showBannerData(banners);
                    }
                    onRequestFinished();
                }

                @Override
                public void onError(String msg, String msgInfo) {
                    Logger.e("RvFragmentPresenter", "fetchRecommondTopicCategory: " + msgInfo);
                    onRequestFinished();
                }
            });

        } catch (Exception e) {
            // If creating the loader or calling load throws synchronously, the request is still
            // counted as finished, so the loading state cannot wait forever.
            Logger.e("RvFragmentPresenter", "fetfetchRecommondTopicCategorychBanner  : " + e.getMessage());
            onRequestFinished();
        }
    }

    /**
     * 获取推荐商品
     */
    public void loadRecommendProducts(final int type, String parentId, int pageNum, int pageSize, String sortKey, String sortType) {
        // type is not read. With parentId "12", pageNum 1, pageSize 20, sortKey "price" and
        // sortType "asc", the body is
        // "parentId=12&pageNum=1&pageSize=20&sortKey=price&sortType=asc". Values are not
        // URL-encoded, and a null string becomes "null".
        try {
            String body = "parentId=" + parentId + "&pageNum=" + pageNum + "&pageSize=" + pageSize
                    + "&sortKey=" + sortKey + "&sortType=" + sortType;

            RxHttpUtils.sharedInstance()
                    .getAsync(body, "mall.product.recommend", new ResponseParser<ResponEntity<GoodsPageData>>() {
                        @Override
                        public ResponEntity<GoodsPageData> parse(String response) throws Exception {
                            return HttpUtils.getInstance().getResponseOb(response, GoodsPageData.class);
                        }
                    })
                    .compose(RxUtils.<ResponEntity<GoodsPageData>>observableIoMain())
                    .subscribeWith(new ResponseObserver<ResponEntity<GoodsPageData>>() {

                        @Override
                        public void onNext(ResponEntity<GoodsPageData> value) {
                            // onNext does not decrement the counter. An Rx stream ends with
                            // exactly one of onError or onComplete, and that call counts the
                            // request once.
                            if (isViewAttached()) {
                                getView().showGoodsPage(value);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Logger.e("RvFragmentPresenter", e.getMessage());

                            // The counter is decremented first. Then showGoodsPage(null) tells the
                            // view that the page failed to load.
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

        } catch (Exception e) {

            // A failure while building or subscribing the request counts as finished, with nothing
            // logged.
            onRequestFinished();

        }
    }


    public void loadCategoryProducts(int type, String parentId, int pageNum, int pageSize, String sortKey, String sortType) {
        // Same flow as loadRecommendProducts, except parentId is sent as categoryId with a fixed
        // categoryType=1 to the "mall.product.list" action.
        try {
            String body = "categoryId=" + parentId + "&pageNum=" + pageNum + "&pageSize=" + pageSize
                    + "&sortKey=" + sortKey + "&sortType=" + sortType + "&categoryType=1";

            RxHttpUtils.sharedInstance()
                    .getAsync(body, "mall.product.list", new ResponseParser<ResponEntity<GoodsPageData>>() {
                        @Override
                        public ResponEntity<GoodsPageData> parse(String response) throws Exception {
                            return HttpUtils.getInstance().getResponseOb(response, GoodsPageData.class);
                        }
                    })
                    .compose(RxUtils.<ResponEntity<GoodsPageData>>observableIoMain())
                    .subscribeWith(new ResponseObserver<ResponEntity<GoodsPageData>>() {


                        @Override
                        public void onNext(ResponEntity<GoodsPageData> value) {
                            if (isViewAttached()) {
                                getView().showGoodsPage(value);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Logger.e("RvFragmentPresenter", e.getMessage());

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

        } catch (Exception e) {

            onRequestFinished();

        }
    }


    /**
     * load banner 31
     */
    public void loadCategoryBanners(String categoryId) {
        // Loads slot 31 for categoryId and hands a non-empty result to showBanners rather than
        // showBannerData.
        try {

            if (topicCategoryLoader == null) {
                topicCategoryLoader = new BannerLoader();
            }

            topicCategoryLoader.load(31, categoryId, new BannerLoader.BannerCallback() {
                @Override
                public void onSuccess(List<CommonBanner> banners) {
                    if (banners != null && banners.size() > 0 && isViewAttached()) {
                        getView().showBanners(banners);
                    }
                    onRequestFinished();
                }

                @Override
                public void onError(String msg, String msgInfo) {
                    Logger.e("RvFragmentPresenter", "fetchRecommondTopicCategory: " + msgInfo);
                    onRequestFinished();
                }
            });
        } catch (Exception e) {
            // A synchronous failure still decrements the pending count, matching the callback
            // paths.
            Logger.e("RvFragmentPresenter", "fetfetchRecommondTopicCategorychBanner  : " + e.getMessage());
            onRequestFinished();
        }
    }

}
