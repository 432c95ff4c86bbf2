/*
 * Login result callbacks. Failures come as a code plus message through either showLoginErrorToast
 * or loginFail, success hands over RespUserInfo, and toBindMobile passes on the wechatcode string
 * for the phone-binding step.
 */
package app.user.view;

import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.user.model.entity.response.RespImgCode;
import com.sollario.mall.user.model.entity.response.RespUserInfo;

/**
 * 登录：密码、短信、微信登录的结果。
 */
public interface LoginView extends MvpView {

    void showLoginErrorToast(String code, String error);

    void loginSuccess(RespUserInfo respUserInfo);

    void toBindMobile(String wechatcode);

    void showImgCode(String code, RespImgCode imgCodeRep, String msg);

    void showSmsCode(String code, String msg);

    void loginFail(String code, String errordesc);
}
