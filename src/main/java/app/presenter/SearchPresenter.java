/*
 * Serves a search screen with two requests: the hot keywords, and keyword suggestions for the text
 * entered. Both subscriptions go into the CompositeDisposable created in the constructor, so
 * disposing it cancels them. A result reaches the SearchView only when the view is attached and
 * the payload is present. Failures are only logged, so the view keeps whatever it was showing.
 */
package app.presenter;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subscribers.DisposableSubscriber;

import android.content.Context;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.goodbusiness.model.entity.RespHotSearch;
import com.sollario.mall.goodbusiness.model.entity.RespSearchRelated;

import java.util.HashMap;
import java.util.Map;

import app.location.service.RxUtils;
import app.util.StringUtils;
import app.view.SearchView;

public class SearchPresenter extends BasePresenter<SearchView> {

    private Context context;

    public SearchPresenter(Context context) {
        this.context = context;
        compositeDisposable = new CompositeDisposable();
    }

    public void fetchHotSearch() {
        // The hot-keyword endpoint is called with an empty query. This method has no try/catch, so
        // a setup exception reaches the caller.
        compositeDisposable.add(RxHttpUtils.sharedInstance().getAsync("", "mall.search.keywords",
                new ResponseParser<ResponEntity<RespHotSearch>>() {
                    @Override
                    public ResponEntity<RespHotSearch> parse(String response) throws Exception {
                        return HttpUtils.getInstance().getResponseOb(response, RespHotSearch.class);
                    }
                }).compose(RxUtils.observableIoMain()).subscribeWith(new DisposableSubscriber<ResponEntity<RespHotSearch>>() {
            @Override
            public void onNext(ResponEntity<RespHotSearch> entity) {
                // Checking attachment first means that a detached view drops the result entirely.
                if (!isViewAttached()) {
                    return;
                }
                if (entity != null && entity.getObject() != null) {
                    getView().showHotSearch(entity.getObject());
                }
            }

            @Override
            public void onError(Throwable e) {
                Logger.e("SearchPresenter", e.getMessage());
            }

            @Override
            public void onComplete() {
            }
        }));
    }

    public void fetchSearchRelated(final String keyword) {
        // An empty or null keyword sends no request. The view is given null suggestions along with
        // the same keyword.
        if (StringUtils.isEmpty(keyword)) {
            if (isViewAttached()) {
                getView().showSearchRelated(null, keyword);
            }
            return;
        }

        try {
            Map<String, Object> reqBody = new HashMap<>();
            reqBody.put("keyword", keyword);
            // Always asks for the first page of 15 suggestions; this method does no paging.
            reqBody.put("pageNum", 1);
            reqBody.put("pageSize", 15);

            compositeDisposable.add(RxHttpUtils.sharedInstance().postObject(reqBody, "mall.search.match-keywords",
                    new ResponseParser<ResponEntity<RespSearchRelated>>() {
                        @Override
                        public ResponEntity<RespSearchRelated> parse(String response) throws Exception {
                            return HttpUtils.getInstance().getResponseOb(response, RespSearchRelated.class);
                        }
                    }).compose(RxUtils.observableIoMain()).subscribeWith(new DisposableSubscriber<ResponEntity<RespSearchRelated>>() {
                @Override
                public void onNext(ResponEntity<RespSearchRelated> entity) {
                    if (!isViewAttached()) {
                        return;
                    }
                    if (entity != null && entity.getObject() != null) {
                        // The keyword captured from the call comes back with each result, so each
                        // response carries the input it was requested for.
                        getView().showSearchRelated(entity.getObject(), keyword);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // Errors are logged only, and the view is not notified.
                    Logger.e("SearchPresenter", e.getMessage());
                }

                @Override
                public void onComplete() {
                }
            }));
        } catch (Exception exception) {
            // Exceptions thrown while the request is built are logged and not passed to the
            // caller.
            Logger.e("SearchPresenter", "fetchSearchRelated  : " + exception.getMessage());
        }
    }


}
