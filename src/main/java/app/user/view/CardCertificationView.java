/*
 * Both callbacks receive request-entity types, ReqSaveIdentity and ReqUserIdentity, rather than
 * response types, and carry no separate status code or message.
 */
package app.user.view;

import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.user.model.entity.request.ReqSaveIdentity;
import com.sollario.mall.user.model.entity.request.ReqUserIdentity;

/**
 * 实名认证：提交与读取身份证信息的结果。
 */
public interface CardCertificationView extends MvpView {

    void showCommitResult(ReqSaveIdentity identity);

    void showFetchResult(ReqUserIdentity reqUserIdentity);
}
