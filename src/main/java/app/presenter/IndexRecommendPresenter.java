/*
 * Presenter for the home recommendation screen. It starts several independent requests and pushes
 * each result to an IndexRecommendView as it arrives. The counted requests call checkLoadFinished
 * when they end, after adding to errorCount if they failed or came back empty. The shared counters
 * then decide whether to show one network error view or to dismiss loading and report completion.
 * loadAllData resets the counters and sets loading for a new round. loadIndexNotice runs outside
 * the counting, and doAction routes JSON-described actions through ActionRouter.
 */
package app.presenter;

import android.content.Context;

import app.view.IndexRecommendView;

import app.util.JsonUtils;
import app.util.StringUtils;

import action.ActionRouter;

import app.location.service.RxUtils;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.banner.model.CommonBanner;
import com.sollario.mall.base.commonAction.ActionObject;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.base.mvp.NetSubscriber;
import com.sollario.mall.goodbusiness.model.entity.GoodsPageData;
import com.sollario.mall.goodbusiness.model.entity.PlatformNoticeResp;
import com.sollario.mall.goodbusiness.model.entity.TopicRecommondList;

import app.banner.BannerLoader;
import com.google.gson.reflect.TypeToken;
import com.sollario.mall.base.http.ResponseObserver;
import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

public class IndexRecommendPresenter extends BasePresenter<IndexRecommendView> {
    /**
     * Shared by loadCampaign and loadTopicCategory and created by whichever runs first.
     * checkLoadFinished clears its disposables when a full round completes but keeps the instance
     * for later rounds.
     */
    private BannerLoader campaignLoader;

    private Context context;
    /**
     * The context is kept for ActionRouter in doAction.
     */
    public IndexRecommendPresenter(Context context) {
        this.context = context;
        this.compositeDisposable = new CompositeDisposable();
    }

    /**
     * True from loadAllData until a round completes. It gates both the all-failed error view and
     * showNetworkError.
     */
    private boolean loading = false;
    /**
     * The number of finishes that make up one round. loadAllData starts four counted requests, and
     * loadRecommendedGoods is the only other method that calls checkLoadFinished, so the count
     * reaches 5 only when that method runs in the same round.
     */
    private int requestTotal = 5;
    /**
     * Requests in the current round that failed or returned no data.
     */
    private int errorCount;
    /**
     * Requests in the current round that have finished, whether or not they failed.
     */
    private int loadCount;

    // counts finished requests; shows the error view once every request has failed
    private void checkLoadFinished() {
        // The finish is counted before the error check, so a failed request still moves the round
        // toward completion.
        loadCount++;
        Logger.i("IndexRecommondPresenter", "counter: " + loadCount);
        Logger.i("IndexRecommondPresenter", "complete  : " + loading);
        Logger.i("IndexRecommondPresenter", "errorCounter" + errorCount);
        // If all five requests fail, errorCount reaches 5 on the fifth call and the error view is
        // shown. The method then returns before the completion branch, so loadCount stays 5,
        // loading stays true and dismissLoading is not called until loadAllData resets them.
        if (loading && errorCount == requestTotal) {
            errorCount = 0;
            if (isViewAttached())
                getView().showErrorView("网络异常，请检查网络或重新加载", true);
            return;
        }

        // For example, if the banner request errors and the other four succeed, errorCount ends at
        // 1 while loadCount reaches 5 here. The view then gets dismissLoading and onComplete
        // instead of the error view.
        if (loadCount == requestTotal) {
            loadCount = 0;
            loading = false;
            // The shared loader is cleared only after the whole round, because both loadCampaign
            // and loadTopicCategory run through it.
            if (null != campaignLoader)
                campaignLoader.DisposableClear();
            if (isViewAttached()) {
                getView().dismissLoading();
                getView().onComplete();
            }
        }
    }

    @Override
    public void doAction(String type, String formData) {
        try {
            // An empty formData routes with a null ActionObject. Malformed JSON or a routing
            // exception is caught and only logged.
            ActionObject actionData = null;
            if (!StringUtils.isEmpty(formData)) {
                actionData = JsonUtils.fromJson(formData, ActionObject.class);
            }
            ActionRouter.getInstance().route(context, getView(), type, actionData, "IndexRecommondPresenter");
        } catch (Exception e) {
            Logger.e("IndexRecommondPresenter", "doAction  : " + e.getMessage());
            e.printStackTrace();
        }
    }

    public void loadAllData() {
        // The counters are reset before any request starts so that finishes from this round count
        // from zero. loadIndexNotice and loadRecommendedGoods are not started here.
        loadCount = 0;
        errorCount = 0;
        loading=true;
        loadBanners();
        loadTopicCategory();
        loadCampaign();
        loadTopicList();
    }

    public void loadBanners() {
        try {
            // No query parameters are sent, and the parser turns the JSON array into the entity's
            // object list.
            compositeDisposable.add(RxHttpUtils.sharedInstance().getAsync("",
                    "mall.cfg.head-banners.v2", new ResponseParser<ResponEntity<CommonBanner>>() {
                        @Override
                        public ResponEntity<CommonBanner> parse(String jsonString) throws Exception {
                            return HttpUtils.getInstance().getResponseListOb(jsonString, CommonBanner.class, new TypeToken<List<CommonBanner>>() {
                            }.getType());
                        }
                    }).compose(RxUtils.observableIoMain())
                    .subscribeWith(new NetSubscriber<ResponEntity<CommonBanner>>() {
                        // An error delivered here counts as one failure and one finish, and the
                        // banner area also shows its own error.
                        @Override
                        public void onOtherError(Throwable throwable) {
                            Logger.e("IndexRecommondPresenter", "fetchBanner " + throwable.getMessage());
                            if (isViewAttached())
                                getView().showBannerError();
                            errorCount++;
                            checkLoadFinished();
                        }

                        // A server error code shows the network error view only while a round is
                        // loading. This callback itself adds no error and no finish.
                        @Override
                        public void onErrorCode(String status, String message) {
                            Logger.e("IndexRecommondPresenter", message);
                            showNetworkError(message);
                        }

                        @Override
                        public void onNext(ResponEntity<CommonBanner> response) {
                            // A missing list shows the banner error but is not added to
                            // errorCount, unlike the empty results of the other counted requests.
                            if (response == null || response.getObjectList() == null) {
                                if (isViewAttached())
                                    getView().showBannerError();
                            } else {
                                if (isViewAttached())
                                    getView().showBanner(response.getObjectList());
                            }
                        }

                        @Override
                        public void onComplete() {
                            // Counts this request's finish after onNext has shown the banners.
                            checkLoadFinished();
                        }
                    }));

        } catch (Exception e) {
            // An exception while setting up the request counts as one failed, finished request, so
            // the round can still complete. The other loaders' catch blocks do the same.
            Logger.e("IndexRecommondPresenter", "fetchBanner  : " + e.getMessage());
            errorCount++;
            checkLoadFinished();
        }
    }

    public void loadCampaign() {
        try {
            if (null == campaignLoader)
                campaignLoader = new BannerLoader();

            // Same loader as loadTopicCategory, called with 20 instead of 19.
            campaignLoader.load(20, new BannerLoader.BannerCallback() {
                @Override
                public void onError(String status, String message) {
                    Logger.e("IndexRecommondPresenter", "fetchCampaign: " + message);
                    errorCount++;
                    checkLoadFinished();
                }

                @Override
                public void onSuccess(List<CommonBanner> banners) {
                    // A null or empty list is counted as an error and leaves the view unchanged.
                    // Either way, one finish is counted.
                    if (banners != null && banners.size() > 0) {
                        if (isViewAttached())
                            getView().showCampaign(banners);
                    } else {
                        errorCount++;
                    }
                    checkLoadFinished();
                }
            });
        } catch (Exception e) {
            Logger.e("IndexRecommondPresenter", "fetchCampaign  : " + e.getMessage());
            errorCount++;
            checkLoadFinished();
        }
    }

    /**
     * Not part of the counted round: it never touches errorCount or calls checkLoadFinished, and
     * its errors are only logged.
     */
    public void loadIndexNotice() {
        try {
            // 列表分页
            String params = "pageNum=1&pageSize=2";
            // Always asks for the first page with two items, parsed by parseNoticeResponse.
            compositeDisposable.add(RxHttpUtils.sharedInstance().getAsync(params, "mall.common.district-control.home-page-control-list", jsonString -> parseNoticeResponse(jsonString)).compose(RxUtils.observableIoMain())
                    .subscribeWith(new ResponseObserver<ResponEntity<PlatformNoticeResp>>() {

                        @Override
                        public void onNext(ResponEntity<PlatformNoticeResp> response) {
                            if (!isViewAttached()) {
                                return;
                            }
                            // A missing payload is passed to showNotice as null rather than
                            // skipped.
                            if (response == null || response.getObject() == null) {
                                getView().showNotice(null);
                            } else {
                                getView().showNotice(response.getObject());
                            }
                        }

                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            Logger.e("IndexRecommondPresenter", e.getMessage());
                        }

                    }));
        } catch (Exception e) {
            Logger.e("IndexRecommondPresenter", "fetchIndexNotice  : " + e.getMessage());
        }
    }

    /**
     * Parses the notice JSON into a single PlatformNoticeResp object.
     */
    private static ResponEntity<PlatformNoticeResp> parseNoticeResponse(String jsonString) throws Exception {
        return HttpUtils.getInstance().getResponseOb(jsonString, PlatformNoticeResp.class);
    }

    /**
     * Counted in the same round as loadAllData's requests, although loadAllData does not start it.
     * type is fixed to 1, and pageNo is sent as pageNum.
     */
    public void loadRecommendedGoods(int pageSize, int pageNo) {
        try {
            String params = "type=1&pageSize=" + pageSize + "&pageNum=" + pageNo;
            compositeDisposable.add(RxHttpUtils.sharedInstance()
                    .getAsync(params, "mall.product.recommend-list",
                            new ResponseParser<ResponEntity<GoodsPageData>>() {
                                @Override
                                public ResponEntity<GoodsPageData> parse(String jsonString) throws Exception {
                                    return HttpUtils.getInstance().getResponseOb(jsonString, GoodsPageData.class);
                                }
                            }).compose(RxUtils.observableIoMain())
                    .subscribeWith(new ResponseObserver<ResponEntity<GoodsPageData>>() {
                        @Override
                        public void onNext(ResponEntity<GoodsPageData> goodsPageDataResponEntity) {
                            // A missing payload counts as an error, but the response is still
                            // passed on, so the view must handle a null object.
                            if (goodsPageDataResponEntity == null || goodsPageDataResponEntity.getObject() == null) {
                                errorCount++;
                            }
                            if (isViewAttached())
                                getView().showRecommendedGoods(goodsPageDataResponEntity);
                        }

                        @Override
                        public void onComplete() {
                            checkLoadFinished();
                        }

                        @Override
                        public void onError(Throwable e) {
                            Logger.e("IndexRecommondPresenter", e.getMessage());
                            // On error the view gets null, and the round counts one failure and
                            // one finish.
                            errorCount++;
                            if (isViewAttached())
                                getView().showRecommendedGoods(null);
                            checkLoadFinished();
                        }
                    }));
        } catch (Exception e) {
            Logger.e("IndexRecommondPresenter", "fetchRecommendedGoods  : " + e.getMessage());
            errorCount++;
            checkLoadFinished();
        }
    }

    public void loadTopicCategory() {
        try {
            if (null == campaignLoader)
                campaignLoader = new BannerLoader();
            // Uses the shared campaignLoader with argument 19. The loader's requests are cleared
            // when the round completes, not here.
            campaignLoader.load(19, new BannerLoader.BannerCallback() {
                @Override
                public void onError(String status, String message) {
                    Logger.e("IndexRecommondPresenter", "fetchRecommondTopicCategory: " + message);
                    errorCount++;
                    checkLoadFinished();
                }

                @Override
                public void onSuccess(List<CommonBanner> aList) {

                    // An empty or null result counts as an error and leaves the view unchanged.
                    if (aList == null || aList.size() <= 0) {
                        errorCount++;
                    } else {
                        if (isViewAttached())
                            getView().showTopicCategory(aList);
                    }
                    checkLoadFinished();
                }
            });


        } catch (Exception e) {
            Logger.e("IndexRecommondPresenter", "fetchRecommondTopicCategory  : " + e.getMessage());
            errorCount++;
            checkLoadFinished();
        }
    }

    public void loadTopicList() {
        try {
            // Fixed business parameters. The parser reads the response as a list of
            // TopicRecommondList.
            String params = "businessType=1&businessId=1";
            compositeDisposable.add(RxHttpUtils.sharedInstance()
                    .getAsync(params, "mall.cfg.topic.gather-list",
                            new ResponseParser<ResponEntity<TopicRecommondList>>() {
                                @Override
                                public ResponEntity<TopicRecommondList> parse(String jsonString) throws Exception {
                                    return HttpUtils.getInstance().getResponseListOb(jsonString, TopicRecommondList.class, new TypeToken<List<TopicRecommondList>>() {
                                    }.getType());
                                }
                            }).compose(RxUtils.observableIoMain())
                    .subscribeWith(new NetSubscriber<ResponEntity<TopicRecommondList>>() {
                        @Override
                        public void onOtherError(Throwable e) {
                            Logger.e("IndexRecommondPresenter", e.getMessage());
                            errorCount++;
                            checkLoadFinished();
                        }

                        @Override
                        public void onErrorCode(String status, String message) {
                            Logger.e("IndexRecommondPresenter", message);
                            showNetworkError(message);
                        }

                        @Override
                        public void onNext(ResponEntity<TopicRecommondList> response) {
                            // A missing list counts as an error, and the finish is counted later
                            // in onComplete.
                            if (response == null || response.getObjectList() == null) {
                                errorCount++;
                            } else {
                                if (isViewAttached())
                                    getView().showTopicList(response.getObjectList());
                            }
                        }

                        @Override
                        public void onComplete() {
                            checkLoadFinished();
                        }
                    }));
        } catch (Exception e) {
            Logger.e("IndexRecommondPresenter", "fetchRecommondTopicList  : " + e.getMessage());
            errorCount++;
            checkLoadFinished();
        }
    }

    /**
     * Outside a round (loading false), server error codes are ignored, so reloading a single
     * section shows no error view.
     */
    private void showNetworkError(String message) {
        if (!isViewAttached())
            return;

        if (loading) {
            getView().showNetWorkErrorView(message);
        }
    }
}
