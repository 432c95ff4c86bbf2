/*
 * Loads the filter selector and a page of packages for FindPackageView. Both requests post JSON
 * through RxHttpUtils into compositeDisposable, and both report their end to onRequestFinished.
 * onRequestFinished counts down from two; when both requests have ended it resets the count,
 * dismisses loading and calls the view's onComplete. The package list also reports failures to the
 * view as status "-1" with no data.
 */
package app.presenter;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subscribers.DisposableSubscriber;

import app.view.FindPackageView;
import app.location.service.RxUtils;
import app.util.JsonUtils;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.model.CommonPageData;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.goodbusiness.model.entity.FilterCondition;
import com.sollario.mall.goodbusiness.model.entity.FiltersOptions;
import com.sollario.mall.goodbusiness.model.entity.FindPackageItem;
import com.sollario.mall.goodbusiness.model.entity.ResOptionsCategory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PackageListPresenter extends BasePresenter<FindPackageView> {
    /**
     * Counts down the two requests: the selector and the package list.
     */
    private int requestCount = 2;

    public PackageListPresenter() {
        compositeDisposable = new CompositeDisposable();
    }

    /**
     * For example: loadExamineOptions completes (2→1), then loadPackageList fails (1→0). Loading
     * is dismissed, onComplete runs and the count returns to 2. A later page load on its own only
     * goes 2→1 and dismisses nothing until another request ends.
     */
    public void onRequestFinished() {
        if(--requestCount == 0) {
            requestCount = 2;
            if (isViewAttached()) {
                getView().dismissLoading();
                getView().onComplete();
            }
        }
    }

    public void loadExamineOptions() {
        // Sends an empty body. The response is parsed as a ResOptionsCategory whose page data
        // holds FiltersOptions items.
        compositeDisposable.add(RxHttpUtils.sharedInstance().postJson("", "mall.examine.package.selector", new ResponseParser<ResponEntity<ResOptionsCategory>>() {
            @Override
            public ResponEntity<ResOptionsCategory> parse(String string) throws Exception {
                return HttpUtils.getInstance().getResponsePageDataOb(string, ResOptionsCategory.class, FiltersOptions.class);
            }
        })
                .compose(RxUtils.observableIoMain())
                .subscribeWith(new DisposableSubscriber<ResponEntity<ResOptionsCategory>>() {
            @Override
            public void onNext(ResponEntity<ResOptionsCategory> responEntity) {
                // A null entity or null object is ignored, and completion still counts the
                // request.
                if (responEntity != null && responEntity.getObject() != null && isViewAttached()) {
                    getView().okFilterOption(responEntity.getObject());
                }
            }

            @Override
            public void onComplete() {
                onRequestFinished();
            }

            @Override
            public void onError(Throwable e) {
                // An error logs and counts the request; the view gets no options.
                Logger.e("PackageDetailPresenter", e.getMessage());
                onRequestFinished();
            }
        }));
    }

    public void loadPackageList(int pageSize, int pageNum, List<FilterCondition> selected) {
        try {
            Map<String, Object> map = new HashMap<>();
            // Body keys are pageSize, pageNum and selected, serialized by JsonUtils.
            map.put("pageSize", pageSize);
            map.put("pageNum", pageNum);
            map.put("selected", selected);
            String jsonInput = JsonUtils.toJson(map);

            compositeDisposable.add(RxHttpUtils.sharedInstance().postJson(jsonInput, "mall.examine.package.list-by-cityId", new ResponseParser<ResponEntity<CommonPageData<FindPackageItem>>>() {
                @Override
                public ResponEntity<CommonPageData<FindPackageItem>> parse(String string) throws Exception {
                    // Parsed into a CommonPageData whose items are FindPackageItem.
                    return HttpUtils.getInstance().getResponsePageDataOb(string, CommonPageData.class, FindPackageItem.class);
                }
            })
                    .compose(RxUtils.observableIoMain())
                    .subscribeWith(new DisposableSubscriber<ResponEntity<CommonPageData<FindPackageItem>>>() {
                        @Override
                        public void onNext(ResponEntity<CommonPageData<FindPackageItem>> responEntity) {
                            if (isViewAttached()) {
                                if (responEntity != null) {
                                    // The server status is passed on so the view decides what
                                    // counts as success; a null entity is reported as "-1".
                                    getView().okPackageList(responEntity.getStatus(), responEntity.getObject());
                                } else {
                                    getView().okPackageList("-1", null);
                                }
                            }
                        }


                        @Override
                        public void onComplete() {
                            onRequestFinished();

                        }

                        @Override
                        public void onError(Throwable e) {
                            Logger.e("PackageDetailPresenter", e.getMessage());
                            // The request is counted before the view is told. If it was the last
                            // outstanding request, dismissLoading and onComplete run before
                            // okPackageList("-1", null).
                            onRequestFinished();
                            if (isViewAttached()) {
                                getView().okPackageList("-1", null);
                            }
                        }
                    }));
        } catch (Exception e) {
            e.printStackTrace();
            // A throw while building or starting the request is handled like onError: counted,
            // then reported to the view as "-1".
            onRequestFinished();
            if (isViewAttached()) {
                getView().okPackageList("-1", null);
            }
        }
    }
}
