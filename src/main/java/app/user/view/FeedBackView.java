/*
 * A single completion callback carrying the response code and message.
 */
package app.user.view;

import com.sollario.mall.base.mvp.MvpView;

/**
 * 意见反馈提交结果。
 */
public interface FeedBackView extends MvpView {

    void complete(String code, String msg);
}
