/*
 * Base presenter for paged goods screens. It provides banner loading, a countdown of outstanding
 * requests and action routing. pendingRequests starts at 2, and every request end calls
 * onRequestFinished. When the count reaches zero, the view's loading is dismissed and onComplete
 * fires once. setPendingRequests sets how many endings the next batch waits for. Subclasses share
 * this counter, so each request they start must end in exactly one onRequestFinished call.
 */
package app.presenter;

import com.google.gson.reflect.TypeToken;
import io.reactivex.disposables.CompositeDisposable;

import android.net.Uri;

import android.text.TextUtils;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.banner.model.CommonBanner;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.goodbusiness.model.RecyclerViewTemp;

import action.ActionRouter;
import app.context.AppContext;
import app.location.service.RxUtils;
import com.sollario.mall.base.http.ResponseObserver;
import app.view.GoodsPageView;

import java.util.List;

public class RecyclerPresenter<V extends GoodsPageView> extends BasePresenter<V> {

    protected RecyclerViewTemp recyclerViewTemp;
    /**
     * The view is notified only when the count is exactly zero. Extra calls push it below zero
     * without notifying again until it is reset.
     */
    protected int pendingRequests = 2;
    public RecyclerPresenter(){
        this.compositeDisposable = new CompositeDisposable();
    }

    /**
     * With the default 2, the banner ending gives 1 and the product page ending gives 0, which
     * dismisses loading and calls onComplete.
     */
    public void onRequestFinished() {
        pendingRequests--;
        if (pendingRequests == 0 && isViewAttached()) {
            getView().dismissLoading();
            getView().onComplete();
        }
    }

    /**
     * 加载广告
     */
    public void loadBanners(int pageId, String tagId) {
        String body = null;
        String action = null;
        // pageIds -1, 2, 5, 6, 9, 20 and 30 load sub-category banners for tagId. pageId 1 loads
        // search-page banners for tagId as search text. Any other pageId leaves action null.
        switch (pageId) {
            case -1:
            case 2:
            case 5:
            case 6:
            case 9:
                body = "categoryId=" + tagId;
                action = "mall.cfg.sub-category.banners";
                break;
            case 1:
                // Uri.encode escapes the free search text so it fits in the form body.
                body = "searchContent=" + Uri.encode(tagId);
                action = "mall.cfg.search-page.banners";
                break;
            case 20:
            case 30:
                body = "categoryId=" + tagId;
                action = "mall.cfg.sub-category.banners";
                break;
        }
        // With no matching action, no request is sent, but it still counts as finished so the
        // countdown can reach zero.
        if (TextUtils.isEmpty(action)) {
            onRequestFinished();
            return;
        }

        // This request is added to compositeDisposable, so it is disposed along with the
        // presenter's other requests.
        compositeDisposable.add(RxHttpUtils.sharedInstance()
                .getAsync(body, action, new ResponseParser<ResponEntity<CommonBanner>>() {
                    @Override
                    public ResponEntity<CommonBanner> parse(String response) throws Exception {
                        // The reply's list is parsed with a TypeToken into the entity's object
                        // list, which onNext reads.
                        return HttpUtils.getInstance().getResponseListOb(response, CommonBanner.class, new TypeToken<List<CommonBanner>>() {
                        }.getType());
                    }
                })
                .compose(RxUtils.<ResponEntity<CommonBanner>>observableIoMain())
                .subscribeWith(new ResponseObserver<ResponEntity<CommonBanner>>() {
                    @Override
                    public void onNext(ResponEntity<CommonBanner> response) {


                        // onNext does not count the request; the single onError or onComplete that
                        // ends the stream does.
                        if (response != null && response.getObjectList() != null && isViewAttached()) {
                            getView().showBannerData(response.getObjectList());
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e("RvFragmentPresenter", e.getMessage());

                        onRequestFinished();
                    }

                    @Override
                    public void onComplete() {
                        onRequestFinished();
                    }
                }));


    }

    public void setPendingRequests(int pendingRequests) {
        this.pendingRequests = pendingRequests;
    }


    @Override
    public void doAction(String actionStr, String data) {
        try {
            // Routes through ActionRouter with the application context and a fixed source tag. Any
            // exception is printed and swallowed.
            ActionRouter.getInstance().execute(AppContext.context, actionStr, data, "RvFragmentPresenter");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stored for subclasses; nothing in this class reads it.
     */
    public void setRecyclerViewTemp(RecyclerViewTemp recyclerViewTemp) {
        this.recyclerViewTemp = recyclerViewTemp;
    }
}
