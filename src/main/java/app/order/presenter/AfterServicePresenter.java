/*
 * Fetches one page of after-sale service records with a GET query and delivers the result to the
 * attached view. The parsed reply goes through the RxUtils scheduling transformer, and its
 * subscription is held in the presenter's composite disposable. Outcomes split into a thrown
 * error, a server error code, a successful status "0", or any other status, and each is shown only
 * while a view is attached.
 */
package app.order.presenter;

import io.reactivex.disposables.CompositeDisposable;
import app.location.service.RxUtils;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.base.mvp.NetSubscriber;
import com.sollario.mall.orders.model.entity.ServiceList;

import orders.ui.ServiceListView;

public class AfterServicePresenter extends BasePresenter<ServiceListView> {
    public AfterServicePresenter() {
        // Creates the composite that fetchServiceList adds its subscription to.
        compositeDisposable = new CompositeDisposable();
    }

    public void fetchServiceList(int pageNumber, int pageSize) {
        try {
            // The two ints are joined into a plain query string. For example, page 1 with size 20
            // gives "pageNumber=1&pageSize=20".
            String querystr = "pageNumber=" + pageNumber + "&pageSize=" + pageSize;
            // The request and its callbacks stay alive until the composite is cleared or disposed.
            compositeDisposable.add(RxHttpUtils.sharedInstance()
                    .getAsync(querystr, "mall.after-sale.list", new ResponseParser<ResponEntity<ServiceList>>() {
                        @Override
                        public ResponEntity<ServiceList> parse(String responseBody) throws Exception {
                            // Parses the raw body into a ResponEntity carrying a ServiceList
                            // payload.
                            ResponEntity<ServiceList> tickInfo = HttpUtils.getInstance().getResponseOb(responseBody, ServiceList.class);
                            return tickInfo;
                        }
                    }).compose(RxUtils.observableIoMain())
                    .subscribeWith(new NetSubscriber<ResponEntity<ServiceList>>() {
                        @Override
                        public void onOtherError(Throwable e) {
                            if (isViewAttached()) {
                                getView().showError("-1", "系统异常，请重试");
                                Logger.e("AfterServicePresenter", "fetchServiceList onDefaultError:" + e.getMessage());
                            }
                        }

                        @Override
                        public void onErrorCode(String errorCode, String errorMsg) {
                            // A server-reported error code shows the network-error view with the
                            // server's message only.
                            if (isViewAttached()) {
                                getView().showNetWorkErrorView(errorMsg);
                            }
                        }

                        @Override
                        public void onNext(ResponEntity<ServiceList> response) {
                            if (isViewAttached()) {
                                // The null check comes first so getStatus is never called on a
                                // null reply. Null gets the generic "-1" error, and a non-zero
                                // status shows the server's own status and message.
                                if (response != null && "0".equals(response.getStatus())) {
                                    getView().okServiceList(response.getObject());
                                } else if (response == null) {
                                    getView().showError("-1", "系统异常，请重试");
                                } else {
                                    getView().showError(response.getStatus(), response.getMsg());
                                }
                            }
                        }

                        @Override
                        public void onComplete() {
                        }
                    }));
        } catch (Exception e) {
            // Synchronous failures while building or subscribing show the generic error if
            // possible, and are logged either way.
            if (isViewAttached()) {
                getView().showError("-1", "系统异常，请重试");
            }
            Logger.e("AfterServicePresenter", "fetchServiceList Exception:" + e);
        }

    }
}
