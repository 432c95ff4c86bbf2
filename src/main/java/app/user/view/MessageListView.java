/*
 * One callback passing the UserMessageInfo for the list, with no status code.
 */
package app.user.view;

import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.user.model.entity.response.UserMessageInfo;

/**
 * 某一分类下的消息列表。
 */
public interface MessageListView extends MvpView {

    void showMessageInfo(UserMessageInfo messageInfo);
}
