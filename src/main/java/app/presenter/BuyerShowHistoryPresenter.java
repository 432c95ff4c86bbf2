/*
 * Requests one page of a buyer's show history, ten items at a time, and hands it to a
 * BuyHistoryView. The view gets exactly one showBuyHistory call for each response, with null
 * whenever no history object came back. Stream errors show the retryable error view instead, and
 * loading is dismissed in onComplete.
 */
package app.presenter;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.goodbusiness.model.entity.RespBuyHistory;

import app.location.service.RxUtils;
import app.view.BuyHistoryView;
import com.sollario.mall.base.http.ResponseObserver;
import io.reactivex.disposables.CompositeDisposable;

public class BuyerShowHistoryPresenter extends BasePresenter<BuyHistoryView> {
    public BuyerShowHistoryPresenter() {
        compositeDisposable = new CompositeDisposable();
    }

    //获取晒单历史列表
    public void fetchBuyerShowHistory(String productId, int pageNum) {
        // The productId argument is sent as buyerId; for "u1" and page 2 the query is
        // "buyerId=u1&pageNum=2&pageSize=10", so the page size is fixed at 10.
        String skuIdsParams = "buyerId=" + productId + "&pageNum=" + pageNum + "&pageSize=10";
        compositeDisposable.add(RxHttpUtils.sharedInstance().getAsync(skuIdsParams, "mall.cfg.buyer-show.list", new ResponseParser<ResponEntity<RespBuyHistory>>() {
            @Override
            public ResponEntity<RespBuyHistory> parse(String jsonStr) throws Exception {
                return HttpUtils.getInstance().getResponseOb(jsonStr, RespBuyHistory.class);
            }
        })
                .compose(RxUtils.observableIoMain())
                .subscribeWith(new ResponseObserver<ResponEntity<RespBuyHistory>>() {
                            @Override
                            public void onNext(ResponEntity<RespBuyHistory> responEntityResponEntity) {
                                if (!isViewAttached()) {
                                    return;
                                }
                                // A null response and a response with no payload both end in
                                // showBuyHistory(null), so the view can treat them the same way as
                                // an empty page.
                                if (responEntityResponEntity != null && responEntityResponEntity.getObject() != null) {
                                    RespBuyHistory entity = responEntityResponEntity.getObject();
                                    if (entity != null) {
                                        getView().showBuyHistory(entity);
                                    } else {
                                        getView().showBuyHistory(null);
                                    }
                                } else {
                                    getView().showBuyHistory(null);
                                }
                            }

                            @Override
                            public void onComplete() {

                                if (!isViewAttached()) {
                                    return;
                                }
                                // Loading is dismissed only once the stream completes; the onError
                                // path does not reach this line.
                                getView().dismissLoading();
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Logged under the fixed tag "BaseRxUtils"; the view then gets the
                                // same error view as the detail screen uses.
                                Logger.e("BaseRxUtils", e.getMessage());
                                if (!isViewAttached()) {
                                    return;
                                }
                                getView().showErrorView("网络异常，请检查网络或重新加载", true);
                            }
                        }
                )

        );
    }
}
