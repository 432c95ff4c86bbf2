/*
 * Loads a paged agency list and the agency filter options as two separate requests, and tells the
 * view only once both have finished. The two requests share the field pendingCount. The agency
 * callback calls onRequestDone, and so does either onError or onComplete of the filter request.
 * The second of those calls dismisses the loading indicator and fires the view's onComplete. For
 * the view to be notified, both loads must be started in each round; the counter then resets to 2
 * for the next round.
 */
package app.presenter;

import io.reactivex.disposables.CompositeDisposable;
import app.goods.popup.AgencyLoader;
import app.location.service.RxUtils;
import com.sollario.mall.base.http.ResponseObserver;
import app.util.JsonUtils;
import app.view.FindAgencyView;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.model.CommonPageData;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.goodbusiness.model.entity.FilterCondition;
import com.sollario.mall.goodbusiness.model.entity.FiltersOptions;
import com.sollario.mall.goodbusiness.model.entity.FindAgencyItem;
import com.sollario.mall.goodbusiness.model.entity.ResOptionsCategory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FindAgencyPresenter extends BasePresenter<FindAgencyView> {
    /**
     * Number of requests still outstanding in the current round: one for the agency list and one
     * for the filter options.
     */
    private int pendingCount = 2;

    public FindAgencyPresenter() {
        compositeDisposable = new CompositeDisposable();
    }

    public void onRequestDone() {
        --this.pendingCount;
        // Example: 2 becomes 1 after the first request finishes and 0 after the second, which
        // fires the view callbacks and restores 2 for the next round.
        if (this.pendingCount == 0) {
            this.pendingCount = 2;
            if (this.isViewAttached()) {
                this.getView().dismissLoading();
                this.getView().onComplete();
            }
        }
    }

    public void loadAgencyList(int pageSize, int page, List<FilterCondition> filterSelectList,
                               List<FilterCondition> filterNoChooseList) {
        try {
            AgencyLoader agencyLoader = new AgencyLoader();
            agencyLoader.requestFindAgencyList(pageSize, page, filterSelectList, filterNoChooseList,
                    new AgencyLoader.AgencyCallback<CommonPageData<FindAgencyItem>>() {
                        @Override
                        public void onResult(String code, CommonPageData<FindAgencyItem> data, String msg) {
                            // A detached view still counts the request as done, which keeps the
                            // counter in step with the filter request.
                            if (!FindAgencyPresenter.this.isViewAttached()) {
                                FindAgencyPresenter.this.onRequestDone();
                                return;
                            }
                            FindAgencyPresenter.this.getView().okAgencyList(code, data);
                            FindAgencyPresenter.this.onRequestDone();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            if (!this.isViewAttached()) {
                return;
            }
            // Reports the failure to the view with code "-1" and no data, then counts the request
            // as finished, as a normal result would.
            this.getView().okAgencyList("-1", null);
            this.onRequestDone();
        }
    }

    /**
     * 筛选项数据请求
     */
    public void loadFilterOptions(List<FilterCondition> filterNoChooseList) {
        Map<String, List<FilterCondition>> params = new HashMap();
        // The conditions list is sent as a JSON object under the key "scope". If serialising
        // throws, the error is only printed and the post goes ahead with requestJson still null.
        params.put("scope", filterNoChooseList);
        String requestJson = null;
        try {
            requestJson = JsonUtils.toJson(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        compositeDisposable.add(RxHttpUtils.sharedInstance().postJson(requestJson, "mall.examine.agency.selector", new ResponseParser<ResponEntity<ResOptionsCategory>>() {
            @Override
            public ResponEntity<ResOptionsCategory> parse(String json) throws Exception {
                return HttpUtils.getInstance().getResponsePageDataOb(json, ResOptionsCategory.class, FiltersOptions.class);
            }
        }).compose(RxUtils.observableIoMain()).subscribeWith(new ResponseObserver<ResponEntity<ResOptionsCategory>>() {
            @Override
            public void onNext(ResponEntity<ResOptionsCategory> responseEntity) {
                // Options reach the view only when both the response and its object are non-null;
                // either way, the request is counted in onComplete or onError, not here.
                if (responseEntity != null && responseEntity.getObject() != null && FindAgencyPresenter.this.isViewAttached()) {
                    FindAgencyPresenter.this.getView().okFilterOption(responseEntity.getObject());
                }
            }

            @Override
            public void onError(Throwable e) {
                Logger.e("AgencyDetailPresenter", e.getMessage());
                onRequestDone();
            }

            @Override
            public void onComplete() {
                onRequestDone();
            }
        }));
    }

}
