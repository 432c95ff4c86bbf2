/*
 * Registration callbacks. The image-code, SMS-code and failure results each carry a result code
 * and message, while success delivers a RespUserID instead.
 */
package app.user.view;

import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.user.model.entity.response.RespImgCode;
import com.sollario.mall.user.model.entity.response.RespUserID;

/**
 * 注册结果。
 */
public interface RegisterView extends MvpView {

    void showImgCode(String resultCode, RespImgCode respImgCode, String message);

    void showSmsCode(String resultCode, String message);

    void registerFail(String resultCode, String message);

    void registerSuccess(RespUserID respUserID);
}
