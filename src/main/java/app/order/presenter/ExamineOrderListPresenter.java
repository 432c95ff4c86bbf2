/*
 * Loads one page of orders under review for an OrderExamineView and reports the result through
 * okOrderExamine. loadExamineOrderList sends a GET with page size, page number and status. It
 * parses the body into ResponEntity<OrderExamineList> and adds the subscription to the
 * compositeDisposable set up in the constructor. onNext always passes a status, and the parsed
 * list only when that status is "0". onComplete and onError both end the view's loading state, and
 * onError also clears both loading indicators and shows an error view.
 */
package app.order.presenter;

import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.orders.model.entity.OrderExamineList;
import app.location.service.RxUtils;
import orders.ui.OrderExamineView;
import com.sollario.mall.base.http.ResponseObserver;
import io.reactivex.disposables.CompositeDisposable;

public class ExamineOrderListPresenter extends BasePresenter<OrderExamineView> {

    public ExamineOrderListPresenter() {
        compositeDisposable = new CompositeDisposable();
    }


    /**
     * 获取审核订单列表
     *
     * @param pageNum
     */
    public void loadExamineOrderList(int status, int pageNum, int pageSize) {
        // The status is sent under the key orderStatus, e.g. status 1, pageNum 2 and pageSize 10
        // give "pageSize=10&pageNum=2&orderStatus=1".
        String param = "pageSize=" + pageSize + "&pageNum=" + pageNum + "&orderStatus=" + status;
        compositeDisposable.add(RxHttpUtils.sharedInstance()
                .getAsync(param, "mall.examine.examine-order.list", new ResponseParser<ResponEntity<OrderExamineList>>() {
                    @Override
                    public ResponEntity<OrderExamineList> parse(String response) throws Exception {
                        return HttpUtils.getInstance().getResponseOb(response, OrderExamineList.class);
                    }
                })
                .compose(RxUtils.observableIoMain())
                .subscribeWith(new ResponseObserver<ResponEntity<OrderExamineList>>() {
                    @Override
                    public void onNext(ResponEntity<OrderExamineList> response) {
                        // Every path calls okOrderExamine so the view always receives a status:
                        // the server's own for a non-null response, "-1" when the response is
                        // null.
                        if (response != null) {
                            if ("0".equals(response.getStatus())) {
                                if (isViewAttached()) {
                                    getView().okOrderExamine(response.getStatus(), response.getObject());
                                }
                            } else {
                                // Status "6003" and any other non-"0" status both reach the view
                                // as that status with a null list, so the view tells them apart by
                                // code.
                                if (response.getStatus().equals("6003")) {
                                    if (isViewAttached()) {
                                        getView().okOrderExamine(response.getStatus(), null);
                                    }
                                } else {
                                    if (isViewAttached()) {
                                        getView().okOrderExamine(response.getStatus(), null);
                                    }
                                }
                            }

                        } else {
                            if (isViewAttached()) {
                                getView().okOrderExamine("-1", null);
                            }
                        }
                    }

                    // Normal completion ends the loading state here; onError ends it on the
                    // failure path.
                    @Override
                    public void onComplete() {
                        if (isViewAttached()) {
                            getView().endLoading();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // On error both loading indicators are cleared before the error view is
                        // shown, and loading is ended as onComplete would, since RxJava calls only
                        // one of onError and onComplete.
                        if (isViewAttached()) {
                            getView().dismissLoading();
                            getView().dismissActionLoading();
                            getView().showErrorView("网络异常，请检查网络或重新加载", true);
                            getView().endLoading();
                        }
                    }
                }));
    }
}
