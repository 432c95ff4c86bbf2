/*
 * Each result carries the response code and message, so the view decides itself whether the call
 * succeeded; showDetail also carries the user info.
 */
package app.user.view;

import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.user.model.entity.response.RespUserInfo;

/**
 * 账号与安全：微信绑定、解绑和账号详情的结果。
 */
public interface AccountSafeView extends MvpView {

    void bindWXResult(String code, String msg);

    void unbindWXResult(String code, String msg);

    void showDetail(String code, RespUserInfo info, String msg);
}
