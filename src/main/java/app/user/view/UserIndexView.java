/*
 * Result callbacks for the profile page, covering film orders, community groups, user data, user
 * info and a RespFqlLogin result. Argument order differs between them, so check each signature.
 * showReadFilmHint takes a raw ResponEntity, and the group and RespFqlLogin results carry no code
 * or message.
 */
package app.user.view;

import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.colleague.model.CommunityMyGroupList;
import com.sollario.mall.user.model.entity.response.RespFqlLogin;
import com.sollario.mall.user.model.entity.response.RespUserData;
import com.sollario.mall.user.model.entity.response.RespUserFilmOrder;
import com.sollario.mall.user.model.entity.response.RespUserInfo;

/**
 * 我的页面。
 */
public interface UserIndexView extends MvpView {

    void showReadFilmHint(ResponEntity response);

    void onFilmOrderResult(RespUserFilmOrder orderInfo, String code, String msg);

    void onCommunityGroupResult(CommunityMyGroupList groupList);

    void onUserDataResult(RespUserData data, String code, String msg);

    void onUserInfoResult(String code, RespUserInfo userInfo, String msg);

    void onFqlLoginResult(RespFqlLogin data);
}
