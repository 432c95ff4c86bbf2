/*
 * Loads, saves and updates the signed-in user's profile for a detail screen, and reports every
 * result to an attached UserDetailView. Profile loading goes through a callback from UserUtils.
 * Saving, third-party bind and unbind, and picture upload each follow the same chain: a parser
 * turns the response JSON into a ResponEntity, RxUtils.observableIoMain() moves the result to the
 * main thread, and a NetSubscriber splits it into data, server-error and other-error callbacks.
 * Those subscriptions are added to compositeDisposable. Every callback checks isViewAttached()
 * before touching the view, and failures are reported to the view with the status "-1".
 */
package app.user.presenter;

import android.content.Context;

import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.http.okHttp.FormFile;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.base.mvp.NetSubscriber;
import com.sollario.mall.user.model.entity.request.ReqSaveDetail;
import com.sollario.mall.user.model.entity.request.ReqThirdBind;
import com.sollario.mall.user.model.entity.response.RespUserInfo;
import com.sollario.mall.user.model.entity.response.RespUserPicPath;
import com.sollario.mall.user.util.UserUtils;
import app.location.service.RxUtils;
import app.user.callback.ResultCallback;
import app.util.JsonUtils;
import app.util.StringUtils;
import app.user.view.UserDetailView;
import io.reactivex.disposables.CompositeDisposable;

public class UserDetailPresenter extends BasePresenter<UserDetailView> {

    /**
     * Log tag passed to each Logger.e call in this class.
     */
    private final String tag = "UserDetailPresenter";
    private Context context;

    /**
     * Each request method adds its subscription to the CompositeDisposable created here, so it
     * must exist before any request is made.
     */
    public UserDetailPresenter(Context context) {
        this.context = context;
        this.compositeDisposable = new CompositeDisposable();
    }

    /**
     * 获取用户详细信息
     */
    public void fetchUserDetail() {

        // Success and failure both forward the same three values to showDetail, so the view must
        // tell them apart by errorCode alone.
        try {
            new UserUtils().loadUserInfo(new ResultCallback<RespUserInfo>() {
                @Override
                public void onSuccess(String errorCode, String msg, RespUserInfo data) {
                    if (isViewAttached()) {
                        getView().showDetail(errorCode, data, msg);
                    }
                }

                @Override
                public void onFailure(String errorCode, String msg, RespUserInfo data) {
                    if (isViewAttached()) {
                        getView().showDetail(errorCode, data, msg);
                    }
                }
            });
        } catch (Exception e) {
            // Only exceptions thrown while starting the load land here; the view then receives
            // "-1" with null data and a null message.
            Logger.e(tag, "fetchUserDetail  : " + e.getMessage());
            if (!isViewAttached()) {
                return;
            }
            if (isViewAttached()) {
                getView().showDetail("-1", null, null);
            }
        }
    }

    /**
     * 保存用户信息
     *
     * @param rspData 保存的用户信息
     */
    public void saveUserDetail(ReqSaveDetail rspData) {
        // rspData is serialized to JSON and posted to "mall.user.update"; the payload is parsed as
        // a plain Object because only the status and message are used.
        compositeDisposable.add(RxHttpUtils.sharedInstance().postJson(JsonUtils.getInstance().toJson(rspData), "mall.user.update", new ResponseParser<ResponEntity<Object>>() {
            @Override
            public ResponEntity<Object> parse(String json) throws Exception {
                return HttpUtils.getInstance().getResponseOb(json, Object.class);
            }
        }).compose(RxUtils.observableIoMain())
                .subscribeWith(new NetSubscriber<ResponEntity<Object>>() {

                    @Override
                    public void onNext(ResponEntity<Object> responEntity) {
                        if (!isViewAttached()) {
                            return;
                        }
                        if (responEntity != null) {
                            // Status "0" is the only success value; any other status is passed to
                            // saveFail together with the server's message.
                            if ("0".equals(responEntity.getStatus())) {
                                getView().saveSuccess();
                            } else {
                                getView().saveFail(responEntity.getStatus(), responEntity.getMsg());
                            }
                        } else {
                            // A null entity is reported as "-1" with no message.
                            getView().saveFail("-1", null);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onErrorCode(String code, String msg) {
                        if (!isViewAttached()) {
                            return;
                        }
                        // The server's own code is replaced by "-1" and only its message is kept.
                        getView().saveFail("-1", msg);
                    }

                    @Override
                    public void onOtherError(Throwable e) {
                        // Unexpected errors are logged, then reported as "-1" with no message, so
                        // the view cannot show the cause.
                        Logger.e(tag, e.getMessage());
                        if (!isViewAttached()) {
                            return;
                        }
                        getView().saveFail("-1", null);
                    }
                }));
    }

    /**
     * 绑定第三方账号
     */
    public void bindThirdAccount(String platformType, String code) {

        // A missing platform type or authorization code is rejected before any request is built;
        // the method returns here even when no view is attached.
        if (StringUtils.isEmpty(platformType) || StringUtils.isEmpty(code)) {
            if (isViewAttached()) {
                getView().bindWXResult("-1", null);
            }
            return;
        }

        try {
            ReqThirdBind data = new ReqThirdBind();
            data.setPlatformType(platformType);
            data.setCode(code);

            // The request object is posted as-is with postObject, unlike saveUserDetail, which
            // serializes to JSON first.
            compositeDisposable.add(RxHttpUtils.sharedInstance().postObject(data, "mall.user.thirduser-bind", new ResponseParser<ResponEntity<Object>>() {
                @Override
                public ResponEntity<Object> parse(String json) throws Exception {
                    return HttpUtils.getInstance().getResponseOb(json, Object.class);
                }
            }).compose(RxUtils.observableIoMain())
                    .subscribeWith(new NetSubscriber<ResponEntity<Object>>() {

                        @Override
                        public void onOtherError(Throwable e) {
                            Logger.e(tag, e.getMessage());
                            if (!isViewAttached()) {
                                return;
                            }
                            getView().bindWXResult("-1", null);
                        }

                        @Override
                        public void onErrorCode(String errorCode, String msg) {
                            if (!isViewAttached()) {
                                return;
                            }
                            // As in saving, the server's error code is replaced by "-1" and only
                            // the message is passed on.
                            getView().bindWXResult("-1", msg);
                        }

                        @Override
                        public void onNext(ResponEntity<Object> data) {
                            if (!isViewAttached()) {
                                return;
                            }
                            if (data != null) {
                                // Status and message go through unchanged, so the view decides
                                // whether the bind succeeded; for example, a status of "0" reaches
                                // bindWXResult as "0".
                                getView().bindWXResult(data.getStatus(), data.getMsg());
                            } else {
                                getView().bindWXResult("-1", null);
                            }
                        }

                        @Override
                        public void onComplete() {
                            // Only this request is removed from the container, and only on normal
                            // completion; other pending requests such as a save or upload remain.
                            compositeDisposable.remove(this);
                        }
                    }));
        } catch (Exception e) {
            // Only exceptions raised while building or subscribing the request are caught, and
            // they are only logged; the view is not told.
            Logger.e(tag, "unbindThird  : " + e.getMessage());
        }

    }

    /**
     * 解绑第三方账号
     */
    public void unbindThirdAccount(String platformType) {

        // When a view is attached, an empty platform type is answered with "-1" and no request is
        // sent.
        if (isViewAttached()) {
            if (StringUtils.isEmpty(platformType)) {
                getView().unbindWXResult("-1", null);
                return;
            }
        }

        try {
            ReqThirdBind data = new ReqThirdBind();
            data.setPlatformType(platformType);

            // Unbinding sends only the platform type; no authorization code is set on the request.
            compositeDisposable.add(RxHttpUtils.sharedInstance().postObject(data, "mall.user.openid-unbind", new ResponseParser<ResponEntity<Object>>() {
                @Override
                public ResponEntity<Object> parse(String json) throws Exception {
                    return HttpUtils.getInstance().getResponseOb(json, Object.class);
                }
            }).compose(RxUtils.observableIoMain())
                    .subscribeWith(new NetSubscriber<ResponEntity<Object>>() {

                        @Override
                        public void onOtherError(Throwable e) {
                            Logger.e(tag, e.getMessage());
                            if (!isViewAttached()) {
                                return;
                            }
                            getView().unbindWXResult("-1", null);
                        }

                        @Override
                        public void onErrorCode(String errorCode, String msg) {
                            if (!isViewAttached()) {
                                return;
                            }
                            // The server's code is dropped here as well, leaving "-1" and the
                            // message.
                            getView().unbindWXResult("-1", msg);
                        }

                        @Override
                        public void onNext(ResponEntity<Object> data) {
                            if (!isViewAttached()) {
                                return;
                            }
                            if (data != null) {
                                // Status and message are passed through unchanged, as in binding.
                                getView().unbindWXResult(data.getStatus(), data.getMsg());
                            } else {
                                getView().unbindWXResult("-1", null);
                            }
                        }

                        @Override
                        public void onComplete() {
                            // Same removal as in binding: only on completion, and it affects
                            // only this request.
                            compositeDisposable.remove(this);
                        }
                    }));
        } catch (Exception e) {
            // As in binding, a synchronous failure is logged only.
            Logger.e(tag, "unbindThird  : " + e.getMessage());
        }

    }

    /**
     * 上传用户图像文件
     *
     * @param headImgFile 用户头像文件
     */
    public void uploadUserPic(FormFile headImgFile) {
        // The file is uploaded to "mall.img.upload", and the response payload is parsed as
        // RespUserPicPath so the new picture path reaches the view.
        compositeDisposable.add(RxHttpUtils.sharedInstance().uploadFile(headImgFile, "mall.img.upload", new ResponseParser<ResponEntity<RespUserPicPath>>() {
            @Override
            public ResponEntity<RespUserPicPath> parse(String json) throws Exception {
                return HttpUtils.getInstance().getResponseOb(json, RespUserPicPath.class);
            }
        }).compose(RxUtils.observableIoMain())
                .subscribeWith(new NetSubscriber<ResponEntity<RespUserPicPath>>() {

                    @Override
                    public void onOtherError(Throwable e) {
                        Logger.e(tag, e.getMessage());
                        if (!isViewAttached()) {
                            return;
                        }
                        getView().showPicPath("-1", null, null);
                    }

                    @Override
                    public void onErrorCode(String code, String msg) {
                        if (!isViewAttached()) {
                            return;
                        }
                        // The error message is passed as the third argument, with no picture data.
                        getView().showPicPath("-1", null, msg);
                    }

                    @Override
                    public void onNext(ResponEntity<RespUserPicPath> rspData) {
                        if (!isViewAttached()) {
                            return;
                        }
                        if (rspData != null) {
                            // A present entity passes its status and payload with a null message,
                            // so a non-"0" status arrives at the view without the server's text.
                            getView().showPicPath(rspData.getStatus(), rspData.getObject(), null);
                        } else {
                            getView().showPicPath("-1", null, null);
                        }
                    }

                    // Unlike bind and unbind, completion does not remove this subscription from
                    // compositeDisposable.
                    @Override
                    public void onComplete() {

                    }
                }));
    }
}
