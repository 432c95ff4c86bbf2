/*
 * Saves edited user details and uploads a new avatar picture, reporting each result to
 * UserInfoView. saveDetail posts the details as JSON. Its callbacks hand the same detail object
 * back to the view with the outcome, so the view knows exactly which values were sent.
 * uploadPicture shows a loading indicator first, then uploads one file and passes the returned
 * picture path payload to showPicPath. Both requests are kept in the inherited composite.
 */
package app.user.presenter;

import io.reactivex.disposables.CompositeDisposable;
import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.http.okHttp.FormFile;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.user.model.entity.request.ReqSaveDetail;
import com.sollario.mall.user.model.entity.response.RespUserPicPath;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.base.mvp.NetSubscriber;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import app.location.service.RxUtils;
import app.util.JsonUtils;
import app.user.view.UserInfoView;

/**
 * Function: 用户信息Presenter.
 */
public class UserInfoPresenter extends BasePresenter<UserInfoView> {

    public UserInfoPresenter() {
        // Both request methods add their subscriptions here, so the container must be set before
        // either is called.
        super.compositeDisposable = new CompositeDisposable();
    }

    /*修改用户详情*/
    public void saveDetail(final ReqSaveDetail detail) {
        // detail is final because every callback captures it and passes it back to the view along
        // with the status.
        compositeDisposable.add(RxHttpUtils.sharedInstance()
                .postJson(JsonUtils.getSerializer().toJson(detail), "mall.user.update", new ResponseParser<ResponEntity<Object>>() {
                    @Override
                    public ResponEntity<Object> parse(String json) throws Exception {
                        return HttpUtils.getInstance().getResponseOb(json, Object.class);
                    }
                })
                .compose(RxUtils.observableIoMain())
                .subscribeWith(new NetSubscriber<ResponEntity<Object>>() {
                    @Override
                    public void onOtherError(Throwable e) {
                        // The failure is logged before the attach check, so it is recorded even
                        // after the screen is gone.
                        Logger.e("BaseRxUtils", e.getMessage());
                        if (!isViewAttached()) {
                            return;
                        }
                        // The detail is still passed on failure, so the view knows which edit was
                        // not saved.
                        getView().showInfo(detail, "-1", null);
                    }

                    @Override
                    public void onErrorCode(String code, String errorMsg) {
                        if (!isViewAttached()) {
                            return;
                        }
                        // The server error code is dropped; the view gets "-1" and the server's
                        // message.
                        getView().showInfo(detail, "-1", errorMsg);
                    }

                    @Override
                    public void onNext(ResponEntity<Object> responseEntity) {
                        if (!isViewAttached()) {
                            return;
                        }
                        if (responseEntity != null) {
                            if ("0".equals(responseEntity.getStatus())) {
                                // On status "0" the detail is passed back together with that
                                // status and the server's message.
                                getView().showInfo(detail, responseEntity.getStatus(), responseEntity.getMsg());
                            }
                        } else {
                            // A null reply is reported the same way as a transport failure.
                            getView().showInfo(detail, "-1", null);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }

    // 上传头像
    public void uploadPicture(FormFile file) {

        // The loading indicator is shown before subscribing, and only while a view is attached, so
        // it is visible during the upload.
        if (isViewAttached()) {
            getView().showActionLoading();
        }

        compositeDisposable.add(RxHttpUtils.sharedInstance()
                .uploadFile(file, "mall.img.upload", new ResponseParser<ResponEntity<RespUserPicPath>>() {
                    @Override
                    public ResponEntity<RespUserPicPath> parse(String json) throws Exception {
                        return HttpUtils.getInstance().getResponseOb(json, RespUserPicPath.class);
                    }
                })
                .compose(RxUtils.observableIoMain())
                .subscribeWith(new NetSubscriber<ResponEntity<RespUserPicPath>>() {
                    @Override
                    public void onOtherError(Throwable e) {
                        Logger.e("BaseRxUtils", e.getMessage());
                        if (!isViewAttached()) {
                            return;
                        }
                        // Status "-1" with a null path object tells the view that the upload
                        // failed.
                        getView().showPicPath("-1", null, null);
                    }

                    @Override
                    public void onErrorCode(String code, String errorMsg) {
                        if (!isViewAttached()) {
                            return;
                        }
                        // The server's message is forwarded only for error codes; the other paths
                        // pass null.
                        getView().showPicPath("-1", null, errorMsg);
                    }

                    @Override
                    public void onNext(ResponEntity<RespUserPicPath> responseEntity) {
                        if (!isViewAttached()) {
                            return;
                        }
                        if (responseEntity != null) {
                            // The server status and path object are forwarded, and the message
                            // slot is always null on this path.
                            getView().showPicPath(responseEntity.getStatus(), responseEntity.getObject(), null);
                        } else {
                            getView().showPicPath("-1", null, null);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                }));

    }
}
