/*
 * Presenter for the course-order screen. It sends two independent GET requests through
 * RxHttpUtils: one fetches a page of course orders, and one fetches a config attribute list with
 * type=2. Each outcome is reported to a CourseListView. Each request parses the raw body into a
 * ResponEntity through HttpUtils, applies RxUtils.observableIoMain(), and is added to the
 * compositeDisposable created in the constructor, so all subscriptions can be disposed as a group.
 * Every callback checks isViewAttached() before touching the view, so results that arrive with no
 * view attached are dropped. A status of "0" counts as success, and every other outcome becomes a
 * failure callback.
 */
package app.order.presenter;

import android.content.Context;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.base.mvp.NetSubscriber;
import com.sollario.mall.orders.model.entity.RespCourseList;
import com.sollario.mall.orders.model.entity.RespCourseListAction;
import app.location.service.RxUtils;
import orders.ui.CourseListView;
import io.reactivex.disposables.CompositeDisposable;

/**
 * 功能描述: 课程订单列表
 **/
public class CourseListPresenter extends BasePresenter<CourseListView> {
    private Context context;

    public CourseListPresenter(Context context) {
        // compositeDisposable is the BasePresenter field that both fetch methods call add on
        // unconditionally, so it must be non-null before either of them runs.
        compositeDisposable = new CompositeDisposable();
        this.context = context;
    }

    /**
     * 获取课程订单列表
     */
    public void fetchCourseList(int pageNum, int page_size) {
        try {
            // The query string is built by hand and the page_size parameter is sent under the key
            // pageSize, e.g. pageNum 2 and page_size 20 give "pageNum=2&pageSize=20".
            String param = "pageNum=" + pageNum + "&pageSize=" + page_size;
            compositeDisposable.add(
                    RxHttpUtils.sharedInstance()
                            .getAsync(param, "mall.thirdparty-service.course.order-list", new ResponseParser<ResponEntity<RespCourseList>>() {
                                @Override
                                public ResponEntity<RespCourseList> parse(String response) throws Exception {
                                    // Deserialization is delegated to HttpUtils with
                                    // RespCourseList as the payload class of the ResponEntity.
                                    return HttpUtils.getInstance().getResponseOb(response, RespCourseList.class);
                                }

                            })
                            .compose(RxUtils.observableIoMain())
                            .subscribeWith(new NetSubscriber<ResponEntity<RespCourseList>>() {
                                @Override
                                public void onOtherError(Throwable e) {
                                    // Unexpected failures become a generic failure with code "-1",
                                    // and the log entry is written only while a view is attached.
                                    if (isViewAttached()) {
                                        getView().failCourseList("-1", "系统异常，请重试");
                                        Logger.e("MyCourseListPresenter", "fetchServiceList onDefaultError:" + e.getMessage());
                                    }

                                }

                                @Override
                                public void onErrorCode(String code, String msg) {
                                    if (isViewAttached()) {
                                        // Failures that arrive with an error code go to the
                                        // network-error view rather than failCourseList, so the
                                        // screen has two separate failure paths.
                                        getView().showNetWorkErrorView(msg);
                                    }
                                }

                                @Override
                                public void onNext(ResponEntity<RespCourseList> response) {
                                    if (isViewAttached()) {
                                        // Only status "0" is success. For example, a response with
                                        // status "1" and msg "x" reaches failCourseList("1", "x"),
                                        // while a null response uses the fixed "-1" code and
                                        // generic text.
                                        if (null != response && "0".equals(response.getStatus())) {
                                            getView().okCourseList(response.getObject());
                                        } else {
                                            if (null != response) {
                                                getView().failCourseList(response.getStatus(), response.getMsg());
                                            } else {
                                                getView().failCourseList("-1", "系统异常，请重试");
                                            }
                                        }
                                    }
                                }

                                // Nothing is needed on completion because every outcome has
                                // already been reported in onNext or one of the error callbacks.
                                @Override
                                public void onComplete() {

                                }
                            })
            );
        } catch (Exception e) {
            // Covers exceptions thrown while building or subscribing the request and reports the
            // same "-1" failure as onOtherError; here the log entry is written even when no view
            // is attached.
            if (isViewAttached()) {
                getView().failCourseList("-1", "系统异常，请重试");
            }
            Logger.e("MyCourseListPresenter", "fetchServiceList Exception:" + e);
        }
    }


    public void loadCourseListAction() {
        try {
            // The attribute-list request always asks for type 2, so the query is "type=2".
            String param = "type=" + 2;
            compositeDisposable.add(
                    RxHttpUtils.sharedInstance()
                            .getAsync(param, "mall.cfg.config.attr-list", new ResponseParser<ResponEntity<RespCourseListAction>>() {
                                @Override
                                public ResponEntity<RespCourseListAction> parse(String response) throws Exception {
                                    return HttpUtils.getInstance().getResponseOb(response, RespCourseListAction.class);
                                }

                            })
                            .compose(RxUtils.observableIoMain())
                            .subscribeWith(new NetSubscriber<ResponEntity<RespCourseListAction>>() {
                                @Override
                                public void onOtherError(Throwable e) {
                                    if (isViewAttached()) {
                                        // Unlike the course list, this request reports every
                                        // outcome through okCourseListAction: a null payload plus
                                        // a message signals failure.
                                        getView().okCourseListAction(null, "系统异常，请重试");
                                        Logger.e("MyCourseListPresenter", "fetchServiceList onDefaultError:" + e.getMessage());
                                    }

                                }

                                @Override
                                public void onErrorCode(String code, String msg) {
                                    if (isViewAttached()) {
                                        // Error-code failures share the same network-error view as
                                        // the course list request.
                                        getView().showNetWorkErrorView(msg);
                                    }
                                }

                                @Override
                                public void onNext(ResponEntity<RespCourseListAction> response) {
                                    if (isViewAttached()) {
                                        // Success sends the payload with an empty message, a
                                        // non-"0" status sends null with the server message, and a
                                        // null response sends null with the generic text.
                                        if (null != response && "0".equals(response.getStatus())) {
                                            getView().okCourseListAction(response.getObject(), "");
                                        } else {
                                            if (null != response) {
                                                getView().okCourseListAction(null, response.getMsg());
                                            } else {
                                                getView().okCourseListAction(null, "系统异常，请重试");
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onComplete() {

                                }
                            })
            );
        } catch (Exception e) {
            // A failure while building or subscribing is reported as a null payload with the
            // generic text, and it is logged whether or not a view is attached.
            if (isViewAttached()) {
                getView().okCourseListAction(null, "系统异常，请重试");
            }
            Logger.e("MyCourseListPresenter", "fetchServiceList Exception:" + e);
        }
    }
}
