/*
 * Loads a banner strip and a list of recommended topics for a category and shows them on
 * TopicListView. Both loads end in onRequestFinished. That method runs the inherited handling and,
 * once pendingRequests is zero, clears the BannerLoader's disposables. The topic list comes
 * through RxHttpUtils into compositeDisposable and is parsed as a list; the banners come through
 * BannerLoader callbacks.
 */
package app.presenter;

import com.google.gson.reflect.TypeToken;
import io.reactivex.subscribers.DisposableSubscriber;

import android.content.Context;

import app.banner.BannerLoader;
import app.location.service.RxUtils;
import app.view.TopicListView;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.banner.model.CommonBanner;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.goodbusiness.model.entity.TopicRecommondList;

import java.lang.reflect.Type;
import java.util.List;

public class TopicRecommendPresenter extends RecyclerPresenter<TopicListView> {
    /**
     * Created on the first banner fetch and reused afterwards; when requests reach zero its
     * disposables are cleared but the loader itself is kept.
     */
    private BannerLoader categoryLoader;

    public TopicRecommendPresenter(Context context) {
    }

    @Override
    public void onRequestFinished() {
        super.onRequestFinished();
        // pendingRequests is inherited and checked after the super call, so the test sees the
        // value that call left. If it is zero, the loader's disposables are cleared.
        if (pendingRequests == 0) {
            if (categoryLoader != null) {
                categoryLoader.DisposableClear();
            }
        }
    }

    /**
     * 获取banner
     */
    public void fetchRecommendTopicCategory(String categoryId) {
        try {
            if (categoryLoader == null) {
                categoryLoader = new BannerLoader();
            }
            // Loads banners with id 21 for the given category. Only a non-null, non-empty list
            // reaches showBanners; otherwise the view is not called.
            categoryLoader.loadBannersWithId(21, categoryId, new BannerLoader.BannerCallback() {

                @Override
                public void onFailure(String code, String msg) {
                    // A failure only logs and releases the request; the view is not told.
                    Logger.e("WordRecommondPresenter", "fetchRecommondTopicCategory: " + msg);
                    onRequestFinished();
                }

                @Override
                public void onSuccess(List<CommonBanner> banners) {
                    if (isViewAttached()) {
                        if (banners != null && banners.size() > 0) {
                            getView().showBanners(banners);
                        }
                    }
                    onRequestFinished();
                }
            });
        } catch (Exception e) {
            Logger.e("WordRecommondPresenter", "fetfetchRecommondTopicCategorychBanner  : " + e.getMessage());
            onRequestFinished();
        }
    }

    public void fetchRecommendTopicList(int pageType, String categoryId, int pageNum, int pageSize, String sortKey, String sortType) {
        try {
            // businessType is fixed at 2. pageType, pageNum, pageSize, sortKey and sortType are not
            // sent.
            // Example: categoryId "7" gives "businessType=2&businessId=7".
            String parms = "businessType=" + 2 + "&businessId=" + categoryId;
            compositeDisposable.add(RxHttpUtils.sharedInstance().getAsync(parms, "mall.cfg.topic.gather-list", new ResponseParser<ResponEntity<TopicRecommondList>>() {
                @Override
                public ResponEntity<TopicRecommondList> parse(String string) throws Exception {
                    // The TypeToken captures the generic type List<TopicRecommondList> for
                    // getResponseListOb, which a plain class literal cannot carry because of
                    // erasure.
                    Type tag = new TypeToken<List<TopicRecommondList>>() {
                    }.getType();
                    return HttpUtils.getInstance().getResponseListOb(string, TopicRecommondList.class, tag);
                }
            })
                    .compose(RxUtils.observableIoMain())
                    .subscribeWith(new DisposableSubscriber<ResponEntity<TopicRecommondList>>() {
                        @Override
                        public void onError(Throwable e) {
                            // onError, onComplete and the catch block all call onRequestFinished.
                            Logger.e("WordRecommondPresenter", "onError  : " + e.getMessage());
                            if (isViewAttached()) {
                                getView().showTopicList(null);
                            }
                            onRequestFinished();
                        }

                        @Override
                        public void onNext(ResponEntity<TopicRecommondList> value) {

                            // A null entity and a null list both lead to showTopicList(null), so
                            // the view has a single empty case to handle.
                            if (value != null && value.getObjectList() != null) {
                                if (isViewAttached()) {
                                    getView().showTopicList(value.getObjectList());
                                }
                            } else {
                                if (isViewAttached()) {

                                    getView().showTopicList(null);
                                }
                            }
                        }

                        @Override
                        public void onComplete() {
                            onRequestFinished();
                        }


                    }));

        } catch (Exception e) {
            // A throw while starting the request is logged and released; the view is not called on
            // this path.
            Logger.e("WordRecommondPresenter", "fetchRecommondTopicList  : " + e.getMessage());
            onRequestFinished();
        }
    }
}
