/*
 * Loads the report for one examine order with a GET query and shows the parsed ReportFile on the
 * attached view. Only status "0" displays the report. Thrown errors, null replies and other
 * statuses all show the same reload error.
 */
package app.order.presenter;

import io.reactivex.subscribers.DisposableSubscriber;
import app.location.service.RxUtils;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.orders.model.entity.ReportFile;

import orders.ui.ReportFileView;

public class ExamineReportPresenter extends BasePresenter<ReportFileView> {

    /**
     * The subscription goes into the inherited composite, which this class does not create itself.
     * Any synchronous exception is swallowed by the empty catch, with no view update.
     */
    public void loadExamineReport(String examineOrderId) {
        try {
            // The id is appended unencoded, so "R1" becomes the query "examineOrderId=R1".
            compositeDisposable.add(RxHttpUtils.sharedInstance()
                    .getAsync("examineOrderId=" + examineOrderId,
                            "mall.examine.examine-order.result", new ResponseParser<ResponEntity<ReportFile>>() {
                                @Override
                                public ResponEntity<ReportFile> parse(String responseBody) throws Exception {
                                    ResponEntity<ReportFile> response = HttpUtils.getInstance().getResponseOb(responseBody, ReportFile.class);
                                    return response;
                                }
                            }).compose(RxUtils.observableIoMain())
                    .subscribeWith(new DisposableSubscriber<ResponEntity<ReportFile>>() {
                        @Override
                        public void onError(Throwable throwable) {
                            // A detached view causes the error to be ignored.
                            if (!isViewAttached()) {
                                return;
                            }
                            getView().showErrorView("网络异常，请检查网络或重新加载");
                        }

                        @Override
                        public void onNext(ResponEntity<ReportFile> responseData) {
                            if (!isViewAttached()) {
                                return;
                            }
                            // A null reply takes the same error path as a network failure.
                            if (responseData == null || !isViewAttached()) {
                                getView().showErrorView("网络异常，请检查网络或重新加载");
                                return;
                            }
                            // The server's message is discarded on a non-zero status, so the view
                            // always sees the generic text.
                            if (responseData.getStatus().equals("0")) {
                                getView().show(responseData.getObject());
                            } else {
                                getView().showErrorView("网络异常，请检查网络或重新加载");
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    }));

        } catch (Exception e) {

        }
    }

}
