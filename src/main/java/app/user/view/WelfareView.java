/*
 * Activation callbacks: the welfare info, a code and message on failure, and an int current count
 * on success.
 */
package app.user.view;

import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.user.model.entity.response.RespActivateWel;

/**
 * 企业福利码激活。
 */
public interface WelfareView extends MvpView {

    void showWelfareInfo(RespActivateWel welfare);

    void failWelfareInfo(String code, String message);

    void SuccessActivate(int curCount);
}
