/*
 * Profile callbacks that each report a result string and message, except saveSuccess, which takes
 * no arguments. showDetail also delivers RespUserInfo, and showPicPath delivers RespUserPicPath.
 */
package app.user.view;

import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.user.model.entity.response.RespUserInfo;
import com.sollario.mall.user.model.entity.response.RespUserPicPath;

/**
 * 个人资料：读取、保存、头像上传、微信绑定。
 */
public interface UserDetailView extends MvpView {

    void showDetail(String result, RespUserInfo info, String message);

    void saveSuccess();

    void saveFail(String result, String message);

    void bindWXResult(String result, String message);

    void unbindWXResult(String result, String message);

    void showPicPath(String result, RespUserPicPath path, String message);
}
