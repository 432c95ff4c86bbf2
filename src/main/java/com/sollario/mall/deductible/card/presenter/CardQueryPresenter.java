/*
 * Turns user input into a ReqValidity through CardUtils.buildReqValidity and rejects a missing or
 * type-0 request before any network call. Otherwise it asks the shared CardUtils instance for the
 * detail and forwards the success or failure to the view, if one is still attached.
 */
package com.sollario.mall.deductible.card.presenter;

import android.content.Context;

import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.deductible.card.contract.CardQueryContract;
import com.sollario.mall.deductible.card.model.enity.response.CardDetail;
import com.sollario.mall.deductible.card.utils.CardUtils;
import com.sollario.mall.orders.model.entity.paysolution.ReqValidity;

/**
 * Looks a card up by number and password (type 2) or by its electronic code (type 1) through
 * CardUtils.queryCardDetail, and opens its detail or reports the failure.
 */
public class CardQueryPresenter extends BasePresenter<CardQueryContract.View> {

    private final Context context;

    public CardQueryPresenter(Context context) {
        this.context = context;
    }

    public void queryByCardNumber(String cardNum, String password) {
        query(CardUtils.buildReqValidity(null, cardNum, password, null, null));
    }

    public void queryByCode(String code) {
        query(CardUtils.buildReqValidity(code, null, null, null, null));
    }

    private void query(ReqValidity req) {
        // A null request or type 0 stops here: the view gets code -1 with the number-and-password
        // prompt, and no lookup is made. The same prompt is used for both entry paths.
        if (req == null || req.getType() == 0) {
            if (isViewAttached()) getView().onFailure("-1", "请输入卡号和密码");
            return;
        }
        // The type and content of the built request are passed on as they are. CardUtils answers
        // through the callback, which may arrive after the view has gone.
        CardUtils.getInstance().queryCardDetail(req.getType(), req.getContent(), new CardUtils.CardDetailCallback() {
            @Override
            public void querySuccess(CardDetail cardDetail) {
                // isViewAttached guards both callbacks, so a late result after the view detaches
                // is dropped instead of being delivered.
                if (isViewAttached()) getView().openCardDetail(cardDetail);
            }

            @Override
            public void onFailure(String errCode, String errMsg) {
                if (isViewAttached()) getView().onFailure(errCode, errMsg);
            }
        });
    }
}
