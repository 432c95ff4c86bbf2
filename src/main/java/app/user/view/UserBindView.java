/*
 * Phone-binding callbacks, each carrying a code and message. The bind result also delivers
 * RespUserInfo, and the image-code result delivers RespImgCode.
 */
package app.user.view;

import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.user.model.entity.response.RespImgCode;
import com.sollario.mall.user.model.entity.response.RespUserInfo;

/**
 * 微信登录后绑定手机号。
 */
public interface UserBindView extends MvpView {

    void bindResult(String code, RespUserInfo obj, String msg);

    void showImgCode(String code, RespImgCode obj, String msg);

    void getSmsCodeSuccess(String code, String msg);
}
