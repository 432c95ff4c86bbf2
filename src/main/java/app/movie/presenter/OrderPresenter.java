/*
 * Handles the seat selection and ordering flow against TicketApi. It loads a schedule's details
 * and then its seat map, checks for an order awaiting payment, locks seats and cancels a
 * pre-order. Each response reaches the FilmSeatView only while it is attached. Status "6666" on
 * the wait-pay check or on the seat lock leads to loginAgain. fetchScheduleDetail starts
 * fetchSeatList itself after a successful answer, so in that flow the seat map is requested only
 * after the schedule details have been shown.
 */
package app.movie.presenter;

import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.base.mvp.NetSubscriber;
import com.sollario.mall.movie.model.entity.response.OrderId;
import com.sollario.mall.movie.model.entity.response.ScheduleDetailResp;
import com.sollario.mall.movie.model.entity.response.SeatData;
import app.cinema.TicketApi;
import com.sollario.mall.base.http.ResponseObserver;
import view.FilmSeatView;

public class OrderPresenter extends BasePresenter<FilmSeatView> {

    private TicketApi orderDataModel;
    /**
     * Fallback message shown when a request produces no usable server message.
     */
    private String requestFailedMsg = "请求失败，请重试！";

    public OrderPresenter() {
        super.compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
        orderDataModel = new TicketApi();
    }

    public void cancelPreOrder(String orderId) {
        orderDataModel.cancelOrder(orderId, new ResponseObserver<ResponEntity<Object>>() {

            @Override
            public void onNext(ResponEntity<Object> result) {
                if (!isViewAttached()) {
                    return;
                }
                // The raw status is forwarded for the view to interpret, and a null response is
                // reported as "-1". Transport errors below produce no callback.
                if (result != null) {
                    getView().okCancelPreOrder(result.getStatus());
                } else {
                    getView().okCancelPreOrder("-1");
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }


    public void checkWaitPay() {
        orderDataModel.preOrder(new NetSubscriber<ResponEntity<OrderId>>() {
            @Override
            protected void onStart() {
                super.onStart();
                if (isViewAttached()) {
                    // The action loading indicator is shown as the request starts.
                    getView().showActionLoading();
                }
            }

            @Override
            public void onNext(ResponEntity<OrderId> result) {
                if (!isViewAttached()) {
                    return;
                }
                // Apart from success and the login case, every outcome, including a null response,
                // is reported as okCheckWaitPay(null). So null stands for any answer without an
                // order id.
                if (result != null) {
                    if ("0".equals(result.getStatus())) {
                        getView().okCheckWaitPay(result.getObject());
                    } else if ("6666".equals(result.getStatus())) {//未登录状态
                        getView().loginAgain();
                    } else {
                        getView().okCheckWaitPay(null);
                    }
                } else {
                    getView().okCheckWaitPay(null);
                }
            }

            @Override
            public void onOtherError(Throwable e) {
                if (isViewAttached()) {
                    getView().showError(requestFailedMsg);
                }
            }

            @Override
            public void onErrorCode(String code, String msg) {
                if (isViewAttached()) {
                    // Server error codes go to the network error view, while other failures show
                    // requestFailedMsg through showError.
                    getView().showNetWorkErrorView(msg);
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }


    //锁座操作
    public void lockSeat(String orderCreateInfoBean) {
        // The caller's prepared string is passed through to submitSeatOrder unchanged.
        orderDataModel.submitSeatOrder(orderCreateInfoBean, new ResponseObserver<ResponEntity<OrderId>>() {
            @Override
            public void onNext(ResponEntity<OrderId> result) {
                if (!isViewAttached()) {
                    return;
                }
                if (result != null) {
                    if ("0".equals(result.getStatus())) {
                        getView().okLockSeat(result.getObject());
                    } else if ("6666".equals(result.getStatus())) {//未登录状态
                        getView().loginAgain();
                    } else {
                        // Other statuses show the server's message, and a null response falls back
                        // to requestFailedMsg.
                        getView().showError(result.getMsg());
                    }
                } else {
                    getView().showError(requestFailedMsg);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (isViewAttached()) {
                    // The action loading indicator is dismissed in both onError and onComplete,
                    // because only one of them runs for a given request.
                    getView().dismissActionLoading();
                }
            }

            @Override
            public void onComplete() {
                if (isViewAttached()) {
                    getView().dismissActionLoading();
                }
            }
        });
    }


    public void fetchScheduleDetail(String scheduleId) {
        orderDataModel.getScheduleDetail(scheduleId, new ResponseObserver<ResponEntity<ScheduleDetailResp>>() {
            @Override
            protected void onStart() {
                super.onStart();
            }

            @Override
            public void onNext(ResponEntity<ScheduleDetailResp> result) {
                if (!isViewAttached()) {
                    return;
                }
                if (result != null && "0".equals(result.getStatus())) {
                    getView().okScheduleDetail(result.getObject());
                    // Because of this chaining, the seat request starts only after the details
                    // arrive with status "0" while the view is attached. On any failure the seat
                    // map is not requested from here.
                    fetchSeatList(scheduleId);
                } else {
                    // A null response shows the error view with a null message.
                    getView().showErrorView(result != null ? result.getMsg() : null);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (isViewAttached()) {
                    getView().showErrorView("网络异常，请检查网络或重新加载", true);
                }
            }

            @Override
            public void onComplete() {
            }

        });
    }

    public void fetchSeatList(String scheduleId) {
        // Uses NetSubscriber, which separates server error codes in onErrorCode from other
        // failures in onOtherError. The ResponseObserver requests above have only a single
        // onError.
        orderDataModel.getSeatList(scheduleId, new NetSubscriber<ResponEntity<SeatData>>() {

            @Override
            protected void onStart() {
                super.onStart();
            }

            @Override
            public void onNext(ResponEntity<SeatData> result) {
                if (isViewAttached()) {
                    if (result != null) {
                        if ("0".equals(result.getStatus())) {
                            getView().okSeatList(result.getObject());
                        } else {
                            getView().showErrorView(result.getMsg());
                        }
                    } else {
                        // A null response shows requestFailedMsg, while a non-"0" status shows the
                        // server's message.
                        getView().showErrorView(requestFailedMsg);
                    }
                }
            }

            @Override
            public void onOtherError(Throwable e) {
                if (isViewAttached()) {
                    getView().showErrorView(requestFailedMsg);
                }
            }

            @Override
            public void onErrorCode(String code, String msg) {
                if (isViewAttached()) {
                    getView().showNetWorkErrorView(msg);
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }


}
