/*
 * Defines the view side of the card lookup, to which a presenter reports either a CardDetail to
 * open or a failure code and message.
 */
package com.sollario.mall.deductible.card.contract;

import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.deductible.card.model.enity.response.CardDetail;

/**
 * 查询卡券：按卡号+密码或电子码查出卡券详情。
 */
public interface CardQueryContract {

    interface View extends MvpView {
        void openCardDetail(CardDetail info);

        void onFailure(String code, String msg);
    }
}
