/*
 * Handles one examine order through three independent calls: load its detail, change its
 * appointment time, and cancel it. Each call sends the order id to its own service and parses the
 * reply into a typed ResponEntity. The reply goes through the RxUtils scheduling transformer, and
 * the subscription is kept in the shared composite disposable. Loading shows the detail only on
 * status "0" and otherwise shows an error view. Edit and cancel always forward a status to the
 * view, using "-1" for thrown errors or a null reply, so the view decides what counts as success.
 */
package app.order.presenter;

import io.reactivex.subscribers.DisposableSubscriber;
import app.location.service.RxUtils;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.orders.model.entity.ExamineCancle;
import com.sollario.mall.orders.model.entity.OrderExamineDetail;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.disposables.CompositeDisposable;
import orders.ui.AfterSaleExamineView;
import org.json.JSONObject;

public class ExamineOrderPresenter extends BasePresenter<AfterSaleExamineView> {

    /**
     * The composite must exist before any of the three calls adds a subscription to it.
     */
    public ExamineOrderPresenter() {
        compositeDisposable = new CompositeDisposable();
    }

    /**
     * Requests the detail with a GET query. The id is concatenated into the query as-is, so an id
     * of 42 gives "examineOrderId=42".
     */
    public void loadExamineDetail(String examineId) {
        try {
            compositeDisposable.add(RxHttpUtils.sharedInstance()
                    .getAsync("examineOrderId=" + examineId,
                            "mall.examine.examine-order.info", new ResponseParser<ResponEntity<OrderExamineDetail>>() {
                                @Override
                                public ResponEntity<OrderExamineDetail> parse(String responseBody) throws Exception {
                                    ResponEntity<OrderExamineDetail> tickInfo = HttpUtils.getInstance().getResponseOb(responseBody, OrderExamineDetail.class);
                                    return tickInfo;
                                }
                            }).compose(RxUtils.observableIoMain())
                    .subscribeWith(new DisposableSubscriber<ResponEntity<OrderExamineDetail>>() {
                        @Override
                        public void onError(Throwable throwable) {
                            // With no view attached, errors are dropped. Otherwise every failure
                            // shows the same reload message.
                            if (!isViewAttached()) {
                                return;
                            }
                            getView().showErrorView("网络异常，请检查网络或重新加载");
                        }

                        @Override
                        public void onNext(ResponEntity<OrderExamineDetail> orderExamineDetailResponEntity) {
                            if (!isViewAttached()) {
                                return;
                            }
                            // A null reply gets the same error view as a transport failure.
                            if (orderExamineDetailResponEntity == null || !isViewAttached()) {
                                getView().showErrorView("网络异常，请检查网络或重新加载");
                                return;
                            }
                            // Status "0" shows the detail. Any other status shows the generic
                            // reload message rather than the server's text.
                            if (orderExamineDetailResponEntity.getStatus().equals("0")) {
                                getView().showExanimeDetail(orderExamineDetailResponEntity.getObject());
                            } else {
                                getView().showErrorView("网络异常，请检查网络或重新加载");
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    })
            );
        } catch (Exception e) {

        }
    }

    /**
     * Posts the new appointment time as a JSON number, for example
     * {"examineOrderId":"42","appointmentDate":1700000000000} for a long of that value.
     */
    public void editAppointment(String examineId, long appointtime) {
        try {
            Map appointparam = new HashMap();
            appointparam.put("examineOrderId", examineId);
            appointparam.put("appointmentDate", appointtime);
            String paramAppointData = new JSONObject(appointparam).toString();
            compositeDisposable.add(RxHttpUtils.sharedInstance()
                    .postJson(paramAppointData,
                            "mall.examine.examine-order.edit", new ResponseParser<ResponEntity<ExamineCancle>>() {
                                @Override
                                public ResponEntity<ExamineCancle> parse(String responseBody) throws Exception {
                                    ResponEntity<ExamineCancle> tickInfo = HttpUtils.getInstance().getResponseOb(responseBody, ExamineCancle.class);
                                    return tickInfo;
                                }
                            }).compose(RxUtils.observableIoMain())
                    .subscribeWith(new DisposableSubscriber<ResponEntity<ExamineCancle>>() {
                        @Override
                        public void onError(Throwable throwable) {
                            if (isViewAttached()) {
                                // The failure path also goes through showModifySuccess, with
                                // status "-1" to mark it.
                                getView().showModifySuccess("-1", "网络异常，请检查网络或重新加载");
                            }
                        }

                        @Override
                        public void onNext(ResponEntity<ExamineCancle> examineCancleResponEntity) {
                            if (isViewAttached()) {
                                if (examineCancleResponEntity != null) {
                                    // The server's status and message are passed through
                                    // unchanged, whether or not the status means success.
                                    getView().showModifySuccess(examineCancleResponEntity.getStatus(), examineCancleResponEntity.getMsg());
                                } else {
                                    getView().showModifySuccess("-1", "网络异常，请检查网络或重新加载");
                                }
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    }));
        } catch (Exception e) {
            // Synchronous failures here are only printed, and the view is not told.
            e.printStackTrace();
        }
    }

    /**
     * Posts only the order id to the cancel service and reports nothing but a status back.
     */
    public void cancelExamine(String examineId) {
        try {
            Map appointparam = new HashMap();
            appointparam.put("examineOrderId", examineId);
            String paramAppointData = new JSONObject(appointparam).toString();
            compositeDisposable.add(RxHttpUtils.sharedInstance()
                    .postJson(paramAppointData,
                            "mall.examine.examine-order.cancel", new ResponseParser<ResponEntity<ExamineCancle>>() {
                                @Override
                                public ResponEntity<ExamineCancle> parse(String responseBody) throws Exception {
                                    ResponEntity<ExamineCancle> tickInfo = HttpUtils.getInstance().getResponseOb(responseBody, ExamineCancle.class);
                                    return tickInfo;
                                }
                            }).compose(RxUtils.observableIoMain())
                    .subscribeWith(new DisposableSubscriber<ResponEntity<ExamineCancle>>() {
                        @Override
                        public void onError(Throwable throwable) {
                            if (isViewAttached()) {
                                // A thrown error becomes status "-1" through the same callback
                                // used for success.
                                getView().showCancleSuccess("-1");
                            }
                        }

                        @Override
                        public void onNext(ResponEntity<ExamineCancle> examineCancleResponEntity) {
                            if (isViewAttached()) {
                                if (examineCancleResponEntity != null) {
                                    // Any non-null reply forwards its status, and the view has to
                                    // compare it to decide the result.
                                    getView().showCancleSuccess(examineCancleResponEntity.getStatus());
                                } else {
                                    getView().showCancleSuccess("-1");
                                }
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
