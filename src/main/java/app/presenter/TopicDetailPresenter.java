/*
 * Loads a topic page: the topic details and a sorted page of the topic's products, both by GET
 * with topicId in the query string. Each result goes to the TopicDetailView only while the view is
 * attached. Both requests end through onRequestFinished from RecyclerPresenter, whether they
 * succeed or fail.
 */
package app.presenter;

import android.annotation.SuppressLint;
import android.content.Context;

import app.location.service.RxUtils;
import com.sollario.mall.base.http.ResponseObserver;
import app.view.TopicDetailView;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.goodbusiness.model.entity.GoodsPageData;
import com.sollario.mall.goodbusiness.model.entity.TopicDetail;

public class TopicDetailPresenter extends RecyclerPresenter<TopicDetailView> {
    public TopicDetailPresenter(Context context) {
    }

    /**
     * 加载专题详情
     */
    @Override
    @SuppressLint("CheckResult")
    public void loadBanners(int type,String topicId) {
        // The inherited loadBanners method is overridden to fetch the topic details. The
        // CheckResult lint warning is suppressed because the Disposable returned by subscribeWith
        // is not stored.
        final String param = "topicId=" + topicId;
        RxHttpUtils.sharedInstance().getAsync(param, "mall.cfg.topic.details",
                new ResponseParser<ResponEntity<TopicDetail>>() {
                    @Override
                    public ResponEntity<TopicDetail> parse(String json) throws Exception {
                        ResponEntity<TopicDetail> respObj = HttpUtils.getInstance().getResponseOb(json, TopicDetail.class);
                        return respObj;
                    }
                }).compose(RxUtils.observableIoMain()).subscribeWith(new ResponseObserver<ResponEntity<TopicDetail>>() {
            @Override
            public void onNext(ResponEntity<TopicDetail> responseEntity) {
                // Details reach the view only with a non-null body; a null body ends the request
                // silently in onComplete.
                if (responseEntity != null && responseEntity.getObject() != null && isViewAttached()) {
                    getView().showTopicDetail(responseEntity.getObject());
                }
            }

            @Override
            public void onError(Throwable e) {
                Logger.e("RvFragmentPresenter", e.getMessage());
                // Errors finish the request without notifying the view.
                onRequestFinished();
            }

            @Override
            public void onComplete() {
                onRequestFinished();
            }
        });
    }

    @SuppressLint("CheckResult")
    public void loadTopicProducts(int page, String topicId, int pageNum, int pageSize,
                                  String sortKey, String sortType) {
        // sortKey and sortType are concatenated as given, so a null value is sent as the text
        // "null".
        final String param = "topicId=" + topicId + "&pageNum=" + pageNum + "&pageSize=" + pageSize
                + "&sortKey=" + sortKey + "&sortType=" + sortType;
        RxHttpUtils.sharedInstance().getAsync(param, "mall.cfg.topic.product.list",
                new ResponseParser<ResponEntity<GoodsPageData>>() {
                    @Override
                    public ResponEntity<GoodsPageData> parse(String json) throws Exception {
                        ResponEntity<GoodsPageData> respObj = HttpUtils.getInstance().getResponseOb(json, GoodsPageData.class);
                        return respObj;
                    }
                }).compose(RxUtils.observableIoMain()).subscribeWith(new ResponseObserver<ResponEntity<GoodsPageData>>() {
            @Override
            public void onNext(ResponEntity<GoodsPageData> responseEntity) {
                // The page entity is forwarded as received, null included.
                if (isViewAttached()) {
                    getView().showGoodsPage(responseEntity);
                }
            }

            @Override
            public void onError(Throwable e) {
                Logger.e("RvFragmentPresenter", e.getMessage());
                // On failure, the request is finished first and the view then gets a null page.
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
    }
}
