/*
 * Runs phone registration through three server calls. loadImgCode fetches an image captcha.
 * sendSmsCode asks for an SMS code and sends along the image key and the typed answer. register
 * submits the phone number, SMS code and password together with that key and answer. Each call
 * goes through the shared Rx helper, is parsed into a ResponEntity, switches to the main thread
 * and adds its subscription to the inherited composite. Failures that carry no server status are
 * reported as "-1". Only register checks the status itself.
 */
package app.user.presenter;

import io.reactivex.disposables.CompositeDisposable;
import android.content.Context;

import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.base.encryption.Md5;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.user.model.entity.request.ReqRegister;
import com.sollario.mall.user.model.entity.request.ReqSmsCode;
import com.sollario.mall.user.model.entity.response.RespImgCode;
import com.sollario.mall.user.model.entity.response.RespUserID;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.base.mvp.NetSubscriber;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import app.location.service.RxUtils;
import app.util.JsonUtils;
import app.user.view.RegisterView;

public class RegisterPresenter extends BasePresenter<RegisterView> {

    private Context context;

    public RegisterPresenter(Context context) {
        this.context = context;
        // All three request methods add their subscriptions here, so the container must exist
        // before any of them is called.
        super.compositeDisposable = new CompositeDisposable();
    }

    /**
     * 获取图形验证码
     */
    public void loadImgCode() {
        // Calls the same captcha endpoint with the same handling as the bind screen, except that
        // this subscriber does not remove itself from the container on completion.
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
                        // The failure is logged before the attach check, so it is kept even after
                        // the screen is gone.
                        Logger.e("RegisterPresenter", e.getMessage());
                        if (!isViewAttached()) {
                            return;
                        }
                        // Status "-1" with a null image means no captcha is available; an error
                        // message is filled in only for server error codes.
                        getView().showImgCode("-1", null, null);
                    }

                    @Override
                    public void onErrorCode(String code, String errorMsg) {
                        if (!isViewAttached()) {
                            return;
                        }
                        // The server's message is passed so the view can show why no captcha came
                        // back.
                        getView().showImgCode("-1", null, errorMsg);
                    }

                    @Override
                    public void onNext(ResponEntity<RespImgCode> responseEntity) {
                        if (!isViewAttached()) {
                            return;
                        }
                        if (responseEntity != null) {
                            // The message slot is always null when the server replied.
                            getView().showImgCode(responseEntity.getStatus(), responseEntity.getObject(), null);
                        } else {
                            getView().showImgCode("-1", null, null);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }

    /**
     * 发送手机验证码
     *
     * @param type    验证码类型
     * @param mobile  手机号
     * @param imgKey  图形验证码key
     * @param imgCode 图形验证码
     */
    public void sendSmsCode(String type, String mobile, String imgKey, String imgCode) {
        // All four values go into one JSON body for the SMS send endpoint; the type string is
        // passed exactly as the caller gives it.
        ReqSmsCode reqSmsCode = new ReqSmsCode();
        reqSmsCode.setType(type);
        reqSmsCode.setMobile(mobile);
        reqSmsCode.setImgKey(imgKey);
        reqSmsCode.setImgCode(imgCode);
        compositeDisposable.add(RxHttpUtils.sharedInstance()
                .postJson(JsonUtils.getSerializer().toJson(reqSmsCode), "mall.user.sms-code.send", new ResponseParser<ResponEntity>() {
                    @Override
                    public ResponEntity parse(String json) throws Exception {
                        return HttpUtils.getInstance().getResponseOb(json, ResponEntity.class);
                    }
                })
                .compose(RxUtils.observableIoMain())
                .subscribeWith(new NetSubscriber<ResponEntity>() {
                    @Override
                    public void onOtherError(Throwable e) {
                        Logger.e("RegisterPresenter", e.getMessage());
                        if (!isViewAttached()) {
                            return;
                        }
                        getView().showSmsCode("-1", null);
                    }

                    @Override
                    public void onErrorCode(String code, String errorMsg) {
                        if (!isViewAttached()) {
                            return;
                        }
                        // The server error code is dropped and only its message is kept, under
                        // status "-1".
                        getView().showSmsCode("-1", errorMsg);
                    }

                    @Override
                    public void onNext(ResponEntity responseEntity) {
                        if (!isViewAttached()) {
                            return;
                        }
                        if (responseEntity != null) {
                            // The status is passed on without being checked, so the view decides
                            // whether the code was sent.
                            getView().showSmsCode(responseEntity.getStatus(), responseEntity.getMsg());
                        } else {
                            getView().showSmsCode("-1", null);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }

    /**
     * 注册
     *
     * @param registType 注册类型
     * @param mobile     手机号
     * @param smsCode    手机验证码
     * @param password   密码
     * @param imgKey     图形验证码key
     * @param imgCode    图形验证码
     */
    public void register(int registType, String mobile, String smsCode, String password, String imgKey, String imgCode) {
        // registType is an int chosen by the caller and sent unchanged.
        ReqRegister reqRegister = new ReqRegister();
        reqRegister.setRegistType(registType);
        reqRegister.setMobile(mobile);
        reqRegister.setSmsCode(smsCode);
        // The password is hashed with MD5 over its UTF-8 bytes before serialization, so the
        // request body carries the hash rather than the typed text.
        reqRegister.setPassword(Md5.getVal_UTF8(password));
        reqRegister.setImgCode(imgCode);
        reqRegister.setImgKey(imgKey);
        // The parser is declared to return the raw ResponEntity, but its payload is parsed as
        // RespUserID.
        compositeDisposable.add(RxHttpUtils.sharedInstance()
                .postJson(JsonUtils.getSerializer().toJson(reqRegister), "mall.user.regist", new ResponseParser<ResponEntity<RespUserID>>() {
                    @Override
                    public ResponEntity parse(String json) throws Exception {
                        return HttpUtils.getInstance().getResponseOb(json, RespUserID.class);
                    }
                })
                .compose(RxUtils.observableIoMain())
                .subscribeWith(new NetSubscriber<ResponEntity<RespUserID>>() {
                    @Override
                    public void onOtherError(Throwable e) {
                        Logger.e("RegisterPresenter", e.getMessage());
                        if (!isViewAttached()) {
                            return;
                        }
                        // Status "-1" with a null message means the registration failed without a
                        // server explanation.
                        getView().registerFail("-1", null);
                    }

                    @Override
                    public void onErrorCode(String code, String errorMsg) {
                        if (!isViewAttached()) {
                            return;
                        }
                        getView().registerFail("-1", errorMsg);
                    }

                    @Override
                    public void onNext(ResponEntity<RespUserID> responseEntity) {
                        if (!isViewAttached()) {
                            return;
                        }
                        if (responseEntity != null) {
                            // Success needs both status "0" and a payload. Status "0" with a null
                            // object is reported as failure "-1", so registerSuccess never
                            // receives null.
                            if ("0".equals(responseEntity.getStatus())) {
                                if (responseEntity.getObject() != null) {
                                    getView().registerSuccess(responseEntity.getObject());
                                } else {
                                    getView().registerFail("-1", null);
                                }
                            } else {
                                // Non-zero server statuses keep their own code and message, unlike
                                // the "-1" paths, so the view can tell a server rejection from a
                                // local failure.
                                getView().registerFail(responseEntity.getStatus(), responseEntity.getMsg());
                            }
                        } else {
                            getView().registerFail("-1", null);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }
}
