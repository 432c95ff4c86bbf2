/*
 * Creates or edits a health-examination person record. Both public methods copy the fields of a
 * ReqExaminer into a map, post it as JSON and send the parsed reply through showAddResult. The
 * view therefore receives the same showAddStatus(status, message) callback for adding and for
 * editing. The two requests differ only in the endpoint and in the extra examinerId key of the
 * update. A server error code takes a different route, to the general error view.
 */
package app.order.presenter;

import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.base.mvp.NetSubscriber;
import com.sollario.mall.orders.model.ReqExaminer;
import app.location.service.RxUtils;
import app.util.JsonUtils;
import orders.ui.AddStatusView;

import java.util.HashMap;
import java.util.Map;

public class ExaminerEditPresenter extends BasePresenter<AddStatusView> {

    public void addExaminer(ReqExaminer reqExaminer) {
        // These seven keys form the request body; a getter that returns null puts a null value
        // into the map, which HashMap accepts.
        Map<String, Object> map = new HashMap<>();
        map.put("name", reqExaminer.getName());
        map.put("certificateType", reqExaminer.getCertificateType());
        map.put("idNumber", reqExaminer.getIdNumber());
        map.put("sex", reqExaminer.getSex());
        map.put("birthday", reqExaminer.getBirthday());
        map.put("maritalStatus", reqExaminer.getMaritalStatus());
        map.put("mobile", reqExaminer.getMobile());
        try {
            String content = JsonUtils.toJson(map);
            compositeDisposable.add((RxHttpUtils.sharedInstance().postJson(content, "mall.examine.examiner.add-info"
                    , new ResponseParser<ResponEntity>() {
                        @Override
                        public ResponEntity parse(String response) throws Exception {
                            // The reply is parsed with Object.class because only its status and
                            // message are used afterwards.
                            return HttpUtils.getInstance().getResponseOb(response, Object.class);
                        }
                    }).compose(RxUtils.<ResponEntity>observableIoMain()).subscribeWith(new NetSubscriber<ResponEntity>() {
                @Override
                public void onOtherError(Throwable error) {
                    // A transport failure reports "-1" through showAddStatus, whereas a server
                    // error code in onErrorCode shows the general error view instead.
                    if (isViewAttached()) getView().showAddStatus("-1", null);
                }

                @Override
                public void onNext(ResponEntity stringResponEntity) {
                    showAddResult(stringResponEntity);
                }

                @Override
                public void onErrorCode(String code, String msg) {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().showErrorView("网络异常，请检查网络或重新加载");
                }
                @Override
                public void onComplete() {
                    if (!isViewAttached()) {
                        return;
                    }
                }
            })));
        } catch (Exception e) {
            e.printStackTrace();
            if (!isViewAttached()) {
                return;
            }
        }
    }

    public void updateExaminer(int id, ReqExaminer reqExaminer) {
        Map<String, Object> map = new HashMap<>();
        // examinerId is the only key beyond those that addExaminer sends; it is boxed from the int
        // parameter.
        map.put("examinerId", id);
        map.put("name", reqExaminer.getName());
        map.put("certificateType", reqExaminer.getCertificateType());
        map.put("idNumber", reqExaminer.getIdNumber());
        map.put("sex", reqExaminer.getSex());
        map.put("birthday", reqExaminer.getBirthday());
        map.put("maritalStatus", reqExaminer.getMaritalStatus());
        map.put("mobile", reqExaminer.getMobile());
        try {
            String content = JsonUtils.toJson(map);
            compositeDisposable.add((RxHttpUtils.sharedInstance().postJson(content, "mall.examine.examiner.update-info"
                    , new ResponseParser<ResponEntity>() {
                        @Override
                        public ResponEntity parse(String response) throws Exception {
                            return HttpUtils.getInstance().getResponseOb(response, Object.class);
                        }
                    }).compose(RxUtils.<ResponEntity>observableIoMain()).subscribeWith(new NetSubscriber<ResponEntity>() {
                @Override
                public void onOtherError(Throwable error) {
                    if (isViewAttached()) getView().showAddStatus("-1", null);

                }

                @Override
                public void onNext(ResponEntity stringResponEntity) {
                    // Success and server-reported failure both arrive here and are told apart by
                    // the view from the status.
                    showAddResult(stringResponEntity);
                }

                @Override
                public void onErrorCode(String code, String msg) {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().showErrorView("网络异常，请检查网络或重新加载");
                }
                @Override
                public void onComplete() {
                    if (!isViewAttached()) {
                        return;
                    }
                }
            })));
        } catch (Exception e) {
            e.printStackTrace();
            if (!isViewAttached()) {
                return;
            }
        }
    }

    /**
     * Shared by both requests: a reply is passed on as its status and message, and a null reply
     * becomes "-1" with no message. Each branch checks the view again, because the reply may
     * arrive after the view has gone.
     */
    private void showAddResult(ResponEntity t) {
        if (t != null) {
            if (isViewAttached()) getView().showAddStatus(t.getStatus(), t.getMsg());
        } else {
            if (isViewAttached()) getView().showAddStatus("-1", null);
        }
    }
}
