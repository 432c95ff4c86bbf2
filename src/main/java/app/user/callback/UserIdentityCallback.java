/*
 * Receives a submitted identity request, or notice that the user cancelled.
 */
package app.user.callback;

import com.sollario.mall.user.model.entity.request.ReqUserIdentity;

public interface UserIdentityCallback {
    void submitIdentity(ReqUserIdentity reqUserIdentity);

    void onCancel();
}
