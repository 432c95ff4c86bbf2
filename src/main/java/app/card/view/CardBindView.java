/*
 * Callback interface that receives the result of a card bind: the bound card on success, an error
 * code and message on failure, and a password-change flag.
 */
package app.card.view;

import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.deductible.card.model.enity.response.RespCardBind;
import com.sollario.mall.deductible.card.model.enity.response.RespCardPassChangeFlag;

public interface CardBindView extends MvpView {
    void onBindCardSuccess(RespCardBind cardInfo);
    void onBindCardError(String code, String error);

    void onPassChangeFlagLoaded(RespCardPassChangeFlag flag);
}
