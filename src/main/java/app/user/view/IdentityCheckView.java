/*
 * One callback that gets the whole ResponEntity wrapper around ReqCheckIdentity, so the
 * implementer reads the status itself.
 */
package app.user.view;

import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.user.model.entity.request.ReqCheckIdentity;

/**
 * 身份证图片识别结果。
 */
public interface IdentityCheckView extends MvpView {

    void showCheckResult(ResponEntity<ReqCheckIdentity> responseEntity);
}
