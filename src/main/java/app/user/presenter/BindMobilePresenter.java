/*
 * Lets a user link a third-party login to a phone number by fetching an image captcha, requesting
 * an SMS code and then posting the bind request. Each result goes to the attached UserBindView.
 * The captcha and bind calls are built by the shared Rx HTTP helper and parsed into a
 * ResponEntity. The compose step moves that work onto an IO thread and delivers the result on the
 * main thread, and each subscription is added to the inherited composite. Transport failures and
 * server error codes are turned into status "-1", so the view receives the same callback it gets
 * for a normal reply.
 */
package app.user.presenter;

import io.reactivex.disposables.CompositeDisposable;
import android.content.Context;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.user.model.entity.request.ReqBindMobile;
import com.sollario.mall.user.model.entity.response.RespImgCode;
import com.sollario.mall.user.model.entity.response.RespUserInfo;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.base.mvp.NetSubscriber;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import app.location.service.RxUtils;
import app.user.callback.SimpleCallback;
import com.sollario.mall.user.util.UserUtils;
import app.user.view.UserBindView;

/**
 * 功能描述：绑定手机号
 */
public class BindMobilePresenter extends BasePresenter<UserBindView> {

    private Context context;

    public BindMobilePresenter(Context context) {
        this.context = context;
        // Each request method adds its subscription to this container, so it must exist before any
        // of them is called; the constructor is the only place it is set.
        super.compositeDisposable = new CompositeDisposable();
    }

    /**
     * 用户绑定手机号
     *
     * @param mobile     手机号
     * @param smsCode    验证码
     * @param key        第三方登录渠道key
     * @param imgKey     图形验证码key
     * @param imgCode    图形验证码
     */
    public void bindMobile(String mobile, String smsCode, String key, String imgKey, String imgCode) {
        // All five values go into one request object, so the image captcha key and its typed
        // answer travel in the same call as the SMS code.
        ReqBindMobile reqBindMobile = new ReqBindMobile();
        reqBindMobile.setMobile(mobile);
        reqBindMobile.setSmsCode(smsCode);
        reqBindMobile.setKey(key);
        reqBindMobile.setImgCode(imgCode);
        reqBindMobile.setImgKey(imgKey);
        // The object is posted to the third-party bind endpoint, and the parser turns the raw JSON
        // into a ResponEntity whose payload is RespUserInfo.
        compositeDisposable.add(RxHttpUtils.sharedInstance()
                .postObject(reqBindMobile, "mall.user.third.bind", new ResponseParser<ResponEntity<RespUserInfo>>() {

                    @Override
                    public ResponEntity<RespUserInfo> parse(String json) throws Exception {
                        return HttpUtils.getInstance().getResponseOb(json, RespUserInfo.class);
                    }
                })
                .compose(RxUtils.observableIoMain())
                .subscribeWith(new NetSubscriber<ResponEntity<RespUserInfo>>() {
                    @Override
                    public void onOtherError(Throwable e) {
                        // The failure is logged before the attach check, so it is recorded even
                        // when the screen has already gone.
                        Logger.e("BaseRxUtils", e.getMessage());
                        // The reply can arrive after the view has detached; returning here avoids
                        // calling a view that is no longer there.
                        if (!isViewAttached()) {
                            return;
                        }
                        // Status "-1" with no user and no message tells the view that the bind
                        // failed without a reason from the server.
                        getView().bindResult("-1", null, null);
                    }

                    @Override
                    public void onErrorCode(String code, String errorMsg) {
                        if (!isViewAttached()) {
                            return;
                        }
                        // The server's error code itself is dropped; only its message reaches the
                        // view, again under status "-1".
                        getView().bindResult("-1", null, errorMsg);
                    }

                    @Override
                    public void onNext(ResponEntity<RespUserInfo> responseEntity) {
                        if (!isViewAttached()) {
                            return;
                        }
                        if (responseEntity != null) {
                            // The server status, user payload and message are forwarded unchanged,
                            // so the view decides what counts as success.
                            getView().bindResult(responseEntity.getStatus(), responseEntity.getObject(), responseEntity.getMsg());
                        } else {
                            getView().bindResult("-1", null, null);
                        }
                    }

                    // Nothing runs on completion, so this subscription stays in the container
                    // after the bind finishes.
                    @Override
                    public void onComplete() {

                    }
                }));
    }

    // 加载图片验证码
    public void loadImgCode() {
        // Asks for a new image captcha with an empty query string; the RespImgCode payload is
        // passed to showImgCode.
        compositeDisposable.add(RxHttpUtils.sharedInstance()
                .getAsync("", "mall.user.captcha", new ResponseParser<ResponEntity<RespImgCode>>() {
                    @Override
                    public ResponEntity<RespImgCode> parse(String json) throws Exception {
                        return HttpUtils.getInstance().getResponseOb(json, RespImgCode.class);
                    }
                })
                .compose(RxUtils.observableIoMain())
                .subscribeWith(new NetSubscriber<ResponEntity<RespImgCode>>() {
                    @Override
                    public void onOtherError(Throwable e) {
                        // The failure is logged first so that it is kept even when no view is
                        // attached.
                        Logger.e("BaseRxUtils", e.getMessage());
                        if (!isViewAttached()) {
                            return;
                        }
                        // Status "-1" with a null captcha tells the view that no image is
                        // available.
                        getView().showImgCode("-1", null, null);
                    }

                    @Override
                    public void onErrorCode(String code, String errorMsg) {
                        if (!isViewAttached()) {
                            return;
                        }
                        // The error message is filled only on this path; the other failure paths
                        // pass null.
                        getView().showImgCode("-1", null, errorMsg);
                    }

                    @Override
                    public void onNext(ResponEntity<RespImgCode> responseEntity) {
                        if (!isViewAttached()) {
                            return;
                        }
                        if (responseEntity != null) {
                            // The message slot is always null on this path, unlike bindMobile,
                            // which forwards getMsg.
                            getView().showImgCode(responseEntity.getStatus(), responseEntity.getObject(), null);
                        } else {
                            getView().showImgCode("-1", null, null);
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Unlike the bind call, this subscriber removes itself from the container
                        // when the captcha stream completes, so repeated refreshes do not leave
                        // finished subscriptions in it.
                        compositeDisposable.remove(this);
                    }
                }));

    }

    /*获取短信验证码*/
    public void getSmsCode(final String type, String mobile, final String imgKey, final String imgCode){
        // The SMS request goes through UserUtils rather than the Rx pipeline, so it is not added
        // to the container. If starting it throws, the exception is only logged and the view gets
        // no callback.
        try {
            new UserUtils().sendSmsCode(type, mobile, imgKey, imgCode, new SimpleCallback() {
                @Override
                public void onResult(String status, String msg) {
                    // The helper may call back after the screen detached, so the view is checked
                    // here as well.
                    if (!isViewAttached()) {
                        return;
                    }
                    // The status and message from the helper are passed straight to the view,
                    // which interprets them.
                    getView().getSmsCodeSuccess(status,msg);
                }
            });
        } catch (Exception ex) {
            Logger.e("BaseRxUtils","getSmsCode  : " + ex.getMessage());
        }
    }

}
