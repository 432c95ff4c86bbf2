/*
 * Loads product pages for a recommendation parent or for a category, plus topic banners, and
 * reports each finished request to the RecyclerPresenter base through onRequestFinished. Its
 * override of onRequestFinished also clears the banner loader's subscriptions once the base's
 * pendingRequests count reads zero, so banner work is released only after the tracked requests are
 * done. Product responses go to the BannerListView unfiltered, while banners go only when the list
 * is non-empty.
 */
package app.presenter;

import android.content.Context;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.banner.model.CommonBanner;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseObserver;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.goodbusiness.model.entity.GoodsPageData;
import app.banner.BannerLoader;
import app.location.service.RxUtils;
import app.view.BannerListView;

import java.util.List;

/**
 * 获取推荐商品和分类商品列表
 * 获取轮播广告列表
 */

public class TopCategoryPresenter extends RecyclerPresenter<BannerListView> {
    private BannerLoader bannerUtils;
    public TopCategoryPresenter(Context context){
    }

    @Override
    public void onRequestFinished() {
        // The base handling runs first, so pendingRequests already reflects this finish when it is
        // compared with zero. bannerUtils stays null until fetchTopicBanner has run, hence the
        // null check.
        super.onRequestFinished();
        if (pendingRequests == 0) {
            if (bannerUtils != null) {
                bannerUtils.DisposableClear();
            }
        }
    }

    public void fetchRecommendGoods(int pageType, String id, int pageNum, int pageSize, String sortKey, String sortType) {
        try {
            // For example, id "5", page 1, size 20, sortKey "price" and sortType "asc" give
            // parentId=5&pageNum=1&pageSize=20&sortKey=price&sortType=asc. Null arguments are
            // written as the text null.
            String paramRaw = "parentId=" + id + "&pageNum=" + pageNum ;
                    paramRaw+="&pageSize=" + pageSize + "&sortKey=" + sortKey + "&sortType=" + sortType ;
            RxHttpUtils.sharedInstance()
                    .getAsync(paramRaw,"mall.product.recommend", new ResponseParser<ResponEntity<GoodsPageData>>() {
                        @Override
                        public ResponEntity<GoodsPageData> parse(String json) throws Exception {
                            return HttpUtils.getInstance().getResponseOb(json, GoodsPageData.class);
                        }
                    }).compose(RxUtils.observableIoMain())
                    .subscribeWith(new ResponseObserver<ResponEntity<GoodsPageData>>() {
                        @Override
                        public void onNext(ResponEntity<GoodsPageData> respGoods) {
                            if(isViewAttached()){
                                getView().showGoodsPage(respGoods);
                            }
                        }
                        // onComplete and onError are exclusive in RxJava, so each request reports
                        // its finish exactly once. On error, the finish is reported before the
                        // view gets null.
                        @Override
                        public void onComplete() {
                            onRequestFinished();
                        }
                        @Override
                        public void onError(Throwable e) {
                            Logger.e("RvFragmentPresenter", e.getMessage());
                            onRequestFinished();
                            if(isViewAttached()){
                                getView().showGoodsPage(null);
                            }

                        }
                    });
        } catch (Exception e) {
            // A failure to start the request still reports a finish, so every started call reports
            // one on some path.
            onRequestFinished();
        }
    }

public void fetchCategoryGoods(int pageType, String categoryId, int pageNum, int pageSize, String sortKey, String sortType) {
    try {
        String paramRaw = "categoryId=" + categoryId + "&pageNum=" + pageNum;
           paramRaw+= "&pageSize=" + pageSize + "&sortKey=" + sortKey + "&sortType=" + sortType;
            // categoryType is always 1 for this list request, whatever the arguments are.
            paramRaw+="&categoryType=1";
        RxHttpUtils.sharedInstance()
                .getAsync(paramRaw,"mall.product.list", new ResponseParser<ResponEntity<GoodsPageData>>() {
                    @Override
                    public ResponEntity<GoodsPageData> parse(String json) throws Exception {
                        return HttpUtils.getInstance().getResponseOb(json, GoodsPageData.class);
                    }
                }).compose(RxUtils.observableIoMain())
                .subscribeWith(new ResponseObserver<ResponEntity<GoodsPageData>>() {
                    @Override
                    public void onNext(ResponEntity<GoodsPageData> respGoods) {
                        if(isViewAttached()){
                            getView().showGoodsPage(respGoods);
                        }
                    }

                    @Override
                    public void onComplete() {
                        onRequestFinished();
                    }
                    @Override
                    public void onError(Throwable e) {
                        Logger.e("RvFragmentPresenter", e.getMessage());
                        onRequestFinished();
                        if(isViewAttached()){
                            getView().showGoodsPage(null);
                        }

                    }
                });
    } catch (Exception e) {
        onRequestFinished();
    }
}
    /**
     * 轮播图
     */
    public void fetchTopicBanner(String id) {
        try {
            // The banner loader is created once and reused. Its failure and success paths both
            // call onRequestFinished, so a banner load counts like a product request.
            if (bannerUtils == null) {
                bannerUtils = new BannerLoader();
            }
            bannerUtils.loadBanners(21,id, new BannerLoader.BannerCallback() {
                @Override
                public void onFailure(String code, String msg) {
                    Logger.e("RvFragmentPresenter", "fetchRecommondTopicCategory: " + msg);
                    onRequestFinished();
                }
                @Override
                public void onSuccess(List<CommonBanner> pics) {
                    if(isViewAttached()){
                        // With a null or empty banner list the view is not called, but the finish
                        // is still reported.
                        if(pics!=null&&pics.size()>0){
                            getView().showBanners(pics);
                        }
                    }
                    onRequestFinished();
                }

            });
        } catch (Exception e) {
            Logger.e("RvFragmentPresenter", "fetfetchRecommondTopicCategorychBanner  : " + e.getMessage());
            onRequestFinished();
        }
    }

}
