/*
 * Two callbacks that each pair a status code and message with data: the saved details as
 * ReqSaveDetail, and the picture path as RespUserPicPath.
 */
package app.user.view;

import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.user.model.entity.request.ReqSaveDetail;
import com.sollario.mall.user.model.entity.response.RespUserPicPath;

/**
 * 修改头像和昵称。
 */
public interface UserInfoView extends MvpView {

    void showInfo(ReqSaveDetail reqSaveDetail, String statusCode, String message);

    void showPicPath(String statusCode, RespUserPicPath respUserHeadIcon, String message);
}
