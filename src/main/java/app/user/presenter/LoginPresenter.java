/*
 * Drives the login screen: third-party login with a code, image captcha loading, SMS code sending,
 * and login by password or by SMS code. Each method builds a request and posts it through
 * RxHttpUtils with a parser that turns the JSON into a ResponEntity of the expected type. It then
 * adds the subscription to compositeDisposable. NetSubscriber splits failures into onErrorCode for
 * server error codes and onOtherError for the rest, and each callback returns early when the view
 * is detached. Outcomes reach LoginView as a status string plus a message, with "-1" used on the
 * local failure paths.
 */
package app.user.presenter;

import io.reactivex.disposables.CompositeDisposable;
import android.content.Context;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.base.mvp.NetSubscriber;
import com.sollario.mall.user.model.entity.request.ReqLoginByCodeInfo;
import com.sollario.mall.user.model.entity.request.ReqLoginInfo;
import com.sollario.mall.user.model.entity.request.ReqSmsCode;
import com.sollario.mall.user.model.entity.request.ReqThirdLogin;
import com.sollario.mall.user.model.entity.response.RespImgCode;
import com.sollario.mall.user.model.entity.response.RespUserInfo;
import app.location.service.RxUtils;
import app.user.view.LoginView;
import app.util.JsonUtils;
import app.util.StringUtils;

public class LoginPresenter extends BasePresenter<LoginView> {
    private Context context;

    public LoginPresenter( Context context) {
        this.context = context;
        this.compositeDisposable = new CompositeDisposable();
    }

    /**
     * Starts a third-party login with the given code. Success hands the user info to loginSuccess,
     * and status "6801020" goes to toBindMobile with a key from the response.
     */
    public void thirdLogin(String code){
        // An empty code sends nothing and gives the view no callback.
        if(StringUtils.isEmpty(code)){
            return;
        }
        try {
            ReqThirdLogin reqThirdLogin = new ReqThirdLogin();
            reqThirdLogin.setCode(code);
            // openType, type and platformType are the same for every third-party login; only the
            // code varies between calls.
            reqThirdLogin.setOpenType(8);
            reqThirdLogin.setType(2);
            reqThirdLogin.setPlatformType("wechat_sdyx_app");


            compositeDisposable.add(RxHttpUtils
                    .sharedInstance()
                    .postObject(reqThirdLogin,"mall.user.third.login", new ResponseParser<ResponEntity<RespUserInfo>>(){
                        @Override
                        public ResponEntity<RespUserInfo> parse(String json) throws Exception {
                            return HttpUtils.getInstance().getResponseOb(json, RespUserInfo.class,true);
                        }
                    }).compose(RxUtils.observableIoMain()).subscribeWith(new NetSubscriber<ResponEntity<RespUserInfo>>() {
                        @Override
                        public void onOtherError(Throwable e) {
                            // Transport, parsing and other failures without a server code show the
                            // generic "-1" toast with no message.
                            if(!isViewAttached()){
                                return;
                            }
                            getView().showLoginErrorToast("-1",null);
                        }

                        // Server error codes are reported as "-10001" with the server's message.
                        // errorCode itself is not passed on.
                        @Override
                        public void onErrorCode(String errorCode, String errorMessage) {
                            if(!isViewAttached()){
                                return;
                            }
                            getView().showLoginErrorToast("-10001",errorMessage);
                        }

                        @Override
                        public void onNext(ResponEntity<RespUserInfo> responseEntity) {
                            if(!isViewAttached()){
                                return;
                            }
                            // A null entity is handled like a local failure.
                            if(responseEntity==null){
                                getView().showLoginErrorToast("-1",null);
                            }else {
                                // Status "0" counts as success only when a user object is present;
                                // a missing object is reported as "-1".
                                if ("0".equals(responseEntity.getStatus())) {
                                    if (responseEntity.getObject() != null) {
                                        getView().loginSuccess(responseEntity.getObject());
                                    } else {
                                        getView().showLoginErrorToast("-1",null);
                                    }
                                } else {
                                    // Status "6801020" sends the user on to bind a mobile number
                                    // with the key from the response object, and falls back to
                                    // "-1" when the key is empty. Any other status is shown with
                                    // the server's own code and message.
                                    if(("6801020").equals(responseEntity.getStatus())){
                                        if(!StringUtils.isEmpty(responseEntity.getObject().getKey())){
                                            getView().toBindMobile(responseEntity.getObject().getKey());
                                        }else{
                                            getView().showLoginErrorToast("-1",null);
                                        }
                                    }else {
                                        getView().showLoginErrorToast(responseEntity.getStatus(), responseEntity.getMsg());
                                    }

                                }
                            }
                        }

                        @Override
                        public void onComplete() {
                            // Only thirdLogin calls the inherited DisposableClear on completion.
                            // The other methods here leave their subscriptions in
                            // compositeDisposable.
                            DisposableClear();
                        }
                    }));
        }catch (Exception e){
            // Catches only exceptions thrown while building and subscribing; failures of the
            // request itself arrive through the subscriber callbacks.
            Logger.e("LoginPresenter","ThirdLogin  : "+e.getMessage());
        }
    }

    public void loadImgCode(){
        // Requests a captcha image with an empty parameter string; the subscriber forwards the
        // result to showImgCode as status, image data and error message.
        compositeDisposable.add(RxHttpUtils
                .sharedInstance()
                .getAsync("","mall.user.captcha", new ResponseParser<ResponEntity<RespImgCode>>(){
                    @Override
                    public ResponEntity<RespImgCode> parse(String responseResult) throws Exception {
                        return HttpUtils.getInstance().getResponseOb(responseResult, RespImgCode.class);
                    }
                }).compose(RxUtils.observableIoMain()).subscribeWith(new NetSubscriber<ResponEntity<RespImgCode>>() {
                    // Failures give "-1" with no data; a server error code also passes its message
                    // as the third argument.
                    @Override
                    public void onOtherError(Throwable e) {
                        Logger.e("LoginPresenter",e.getMessage());
                        if(!isViewAttached()){
                            return;
                        }
                        getView().showImgCode("-1",null,null);
                    }

                    @Override
                    public void onErrorCode(String errorCode, String errorMessage) {
                        if(!isViewAttached()){
                            return;
                        }
                        getView().showImgCode("-1",null,errorMessage);
                    }

                    @Override
                    public void onNext(ResponEntity<RespImgCode> responseEntity) {
                        if(!isViewAttached()){
                            return;
                        }
                        // The status is passed through with the object even when it is not "0", so
                        // the view decides how to handle server statuses.
                        if(responseEntity==null){
                            getView().showImgCode("-1",null,null);
                        }else{
                            getView().showImgCode(responseEntity.getStatus(),responseEntity.getObject(),null);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }

    /**
     * Asks the server to send an SMS code. type, mobile and the image captcha key and answer are
     * sent as given, with no local checks.
     */
    public void sendSmsCode(String type,String mobile, String imgKey, String imgCode){
        ReqSmsCode reqSmsCode = new ReqSmsCode();
        reqSmsCode.setType(type);
        reqSmsCode.setMobile(mobile);
        reqSmsCode.setImgKey(imgKey);
        reqSmsCode.setImgCode(imgCode);
        // The request object is turned into a JSON string with JsonUtils before posting, whereas
        // thirdLogin hands its object to postObject.
        compositeDisposable.add(RxHttpUtils
                .sharedInstance()
                .postJson(JsonUtils.getInstance().toJson(reqSmsCode),"mall.user.sms-code.send", new ResponseParser<ResponEntity<Object>>(){

                    @Override
                    public ResponEntity<Object> parse(String json) throws Exception {
                        // Parsed against Object because only the status and message of the reply
                        // are used.
                        return HttpUtils.getInstance().getResponseOb(json, Object.class);
                    }
                }).compose(RxUtils.observableIoMain()).subscribeWith(new NetSubscriber<ResponEntity<Object>>() {
                    @Override
                    public void onOtherError(Throwable e) {
                        Logger.e("LoginPresenter",e.getMessage());
                        if(!isViewAttached()){
                            return;
                        }
                        getView().showSmsCode("-1",null);
                    }

                    @Override
                    public void onErrorCode(String errorCode, String errorMessage) {
                        if(!isViewAttached()){
                            return;
                        }
                        getView().showSmsCode("-1",errorMessage);
                    }

                    @Override
                    public void onNext(ResponEntity<Object> objectResponEntity) {
                        if(!isViewAttached()){
                            return;
                        }
                        // A non-null reply forwards its status and message unchanged, whether it
                        // succeeded or not; only a null reply or a failure becomes "-1".
                        if(objectResponEntity == null){
                            getView().showSmsCode("-1",null);
                        }else {
                            getView().showSmsCode(objectResponEntity.getStatus(), objectResponEntity.getMsg());
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                }));


    }

    /**
     * Password login: account, password, captcha key and captcha answer go in one JSON request to
     * "mall.user.login".
     */
    public void login(String account,String passsword, String imgKey, String imgCode){
        ReqLoginInfo reqLoginInfo = new ReqLoginInfo();
        reqLoginInfo.setAccount(account);
        reqLoginInfo.setPassword(passsword);
        reqLoginInfo.setImgKey(imgKey);
        reqLoginInfo.setImgCode(imgCode);

        compositeDisposable.add(RxHttpUtils
                .sharedInstance()
                .postJson(JsonUtils.getInstance().toJson(reqLoginInfo),"mall.user.login", new ResponseParser<ResponEntity<RespUserInfo>>(){
                    @Override
                    public ResponEntity<RespUserInfo> parse(String json) throws Exception {
                        // Parsed into RespUserInfo, the same result type as thirdLogin and
                        // loginByCode, so all three success paths call loginSuccess with that
                        // type.
                        return HttpUtils.getInstance().getResponseOb(json, RespUserInfo.class);
                    }
                }).compose(RxUtils.observableIoMain()).subscribeWith(new NetSubscriber<ResponEntity<RespUserInfo>>() {
                    @Override
                    public void onOtherError(Throwable e) {
                        Logger.e("LoginPresenter",e.getMessage());
                        if(!isViewAttached()){
                            return;
                        }
                        getView().loginFail("-1",null);
                    }

                    // Server error codes are replaced by "-1" while the server's message is kept,
                    // so loginFail cannot tell them apart by code.
                    @Override
                    public void onErrorCode(String errorCode, String errorMessage) {
                        if(!isViewAttached()){
                            return;
                        }
                        getView().loginFail("-1",errorMessage);
                    }

                    @Override
                    public void onNext(ResponEntity<RespUserInfo> responseEntity) {
                        if(!isViewAttached()){
                            return;
                        }
                        // A null entity is reported as "-1" with no message, the same as a
                        // transport failure.
                        if(responseEntity == null){
                            getView().loginFail("-1",null);
                        }else{
                            // Success needs status "0" and a user object. A non-"0" status is
                            // reported with the server's code and message.
                            if("0".equals(responseEntity.getStatus())){
                                if(responseEntity.getObject()!=null){
                                    getView().loginSuccess(responseEntity.getObject());
                                }else{
                                    getView().loginFail("-1",null);
                                }
                            }else{
                                getView().loginFail(responseEntity.getStatus(),responseEntity.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }


    /**
     * SMS login follows login: the response handling and failure mapping are the same, and only
     * the request fields and endpoint differ.
     */
    public void loginByCode(String mobile,String smsCode, String imgKey, String imgCode){
        ReqLoginByCodeInfo reqLoginByCodeInfo = new ReqLoginByCodeInfo();
        reqLoginByCodeInfo.setMobile(mobile);
        reqLoginByCodeInfo.setSmsCode(smsCode);
        reqLoginByCodeInfo.setImgKey(imgKey);
        reqLoginByCodeInfo.setImgCode(imgCode);

        compositeDisposable.add(RxHttpUtils
                .sharedInstance()
                .postJson(JsonUtils.getInstance().toJson(reqLoginByCodeInfo),"mall.user.sms-code-login", new ResponseParser<ResponEntity<RespUserInfo>>(){
                    @Override
                    public ResponEntity<RespUserInfo> parse(String json) throws Exception {
                        return HttpUtils.getInstance().getResponseOb(json, RespUserInfo.class);
                    }
                }).compose(RxUtils.observableIoMain()).subscribeWith(new NetSubscriber<ResponEntity<RespUserInfo>>() {
                    @Override
                    public void onOtherError(Throwable e) {
                        Logger.e("LoginPresenter",e.getMessage());
                        if(!isViewAttached()){
                            return;
                        }
                        getView().loginFail("-1",null);
                    }

                    // As in login, the server's error code becomes "-1" while its message is kept.
                    @Override
                    public void onErrorCode(String errorCode, String errorMessage) {
                        if(!isViewAttached()){
                            return;
                        }
                        getView().loginFail("-1",errorMessage);
                    }

                    @Override
                    public void onNext(ResponEntity<RespUserInfo> responseEntity) {
                        if(!isViewAttached()){
                            return;
                        }
                        if(responseEntity==null){
                            getView().loginFail("-1",null);
                        }else{
                            if("0".equals(responseEntity.getStatus())){
                                if(responseEntity.getObject()!=null){
                                    getView().loginSuccess(responseEntity.getObject());
                                }else{
                                    getView().loginFail("-1",null);
                                }
                            }else{
                                getView().loginFail(responseEntity.getStatus(),responseEntity.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }
}
