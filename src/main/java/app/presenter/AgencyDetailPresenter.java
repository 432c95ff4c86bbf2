/*
 * Presenter that loads an agency's detail and a page of its goods, and passes both results to an
 * AgencyDetailView. The detail arrives through an AgencyLoader callback. The goods page is fetched
 * with RxHttpUtils under the method name mall.examine.examine-package.list, parsed into a paged
 * entity, composed with RxUtils.observableIoMain() and kept in compositeDisposable. Both loads
 * return at once on an empty agency id, and the view gets no callback in that case.
 */
package app.presenter;

import app.view.AgencyDetailView;

import app.goods.popup.AgencyLoader;

import app.location.service.RxUtils;

import app.util.StringUtils;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.model.CommonPageData;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.goodbusiness.model.entity.AgencyGoodsItem;
import com.sollario.mall.goodbusiness.model.entity.RespAgencyDetail;

import com.sollario.mall.base.http.ResponseObserver;
import io.reactivex.disposables.CompositeDisposable;

public class AgencyDetailPresenter extends BasePresenter<AgencyDetailView> {

    /**
     * loadAgencyGoods adds its subscription to this container, so it must exist before that method
     * runs.
     */
    public AgencyDetailPresenter() {
        compositeDisposable = new CompositeDisposable();
    }

    /**
     * 请求数据
     *
     * @param agencyId
     */
    public void loadAgencyDetail(String agencyId) {
        // An empty id makes no request and sends nothing to the view, so the view keeps whatever
        // it showed before.
        if (StringUtils.isEmpty(agencyId)) {
            return;
        }

        AgencyLoader loader = new AgencyLoader();
        loader.requestAgencyDetail(agencyId, new AgencyLoader.AgencyCallback<RespAgencyDetail>() {
            @Override
            public void onResult(String status, RespAgencyDetail agencyDetail, String errMsg) {
                // If the view has detached by the time the loader answers, the result is dropped.
                if (!isViewAttached()) {
                    return;
                }
                // A null detail is the only failure check here. The status and errMsg are ignored,
                // and the error view gets an empty message.
                if (agencyDetail != null) {
                    getView().okAgencyDetail(agencyDetail);
                } else {
                    getView().showErrorView("");
                }
            }
        });
    }

    public void loadAgencyGoods(String agencyId, int pageSize, int pageNum) {
        if (StringUtils.isEmpty(agencyId)) {
            return;
        }

        // 列表分页
        StringBuilder params = new StringBuilder();
        params.append("agencyId=").append(agencyId);
        // Paging is added only when both values are positive. For example, agency "A" with size 10
        // and page 1 gives agencyId=A&pageSize=10&pageNum=1, while size 0 sends only agencyId=A.
        if (pageSize > 0 && pageNum > 0) {
            params.append("&pageSize=").append(pageSize).append("&pageNum=").append(pageNum);
        }
        // The subscription is added to compositeDisposable so that it is disposed together with
        // the presenter's other subscriptions.
        compositeDisposable.add(RxHttpUtils.sharedInstance().getAsync(params.toString(), "mall.examine.examine-package.list", new ResponseParser<ResponEntity<CommonPageData<AgencyGoodsItem>>>() {
            @Override
            public ResponEntity<CommonPageData<AgencyGoodsItem>> parse(String jsonString) throws Exception {
                // The parser builds a page wrapper whose list items are AgencyGoodsItem.
                return HttpUtils.getInstance().getResponsePageDataOb(jsonString, CommonPageData.class, AgencyGoodsItem.class);
            }
        }).compose(RxUtils.observableIoMain())
                .subscribeWith(new ResponseObserver<ResponEntity<CommonPageData<AgencyGoodsItem>>>() {

                    @Override
                    public void onNext(ResponEntity<CommonPageData<AgencyGoodsItem>> response) {
                        if (!isViewAttached()) {
                            return;
                        }
                        // A null response is reported with status "-1" and null data, the same
                        // values onError passes.
                        if (response != null) {
                            getView().okAgencyGoodsList(response.getStatus(), response.getObject());
                        } else {
                            getView().okAgencyGoodsList("-1", null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The error is logged, and the view then gets status "-1" with no data, so
                        // it treats failures and null responses alike.
                        Logger.e("AgencyDetailPresenter", e.getMessage());
                        getView().okAgencyGoodsList("-1", null);
                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }

}
