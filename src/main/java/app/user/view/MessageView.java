/*
 * One callback delivering the categories as a list of MessageCategory, with no status code.
 */
package app.user.view;

import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.user.model.entity.response.MessageCategory;
import java.util.List;

/**
 * 消息分类。
 */
public interface MessageView extends MvpView {

    void showMessageCategory(List<MessageCategory> messageCategorys);
}
