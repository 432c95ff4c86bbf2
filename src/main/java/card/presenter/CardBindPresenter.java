/*
 * Handles the card-binding screen. bindCard posts a card id and password to the binding endpoint.
 * requestCardPassChangeFlag asks whether a password-change notice applies to a card number. Each
 * builds an RxHttpUtils chain, parses the body into a ResponEntity with HttpUtils, and adds the
 * resulting subscriber to compositeDisposable so unSubScribe can release it. Results reach
 * CardBindView only while a view is attached.
 */
package card.presenter;

import android.content.Context;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.base.mvp.NetSubscriber;
import com.sollario.mall.deductible.card.model.enity.response.RespCardBind;
import com.sollario.mall.deductible.card.model.enity.response.RespCardPassChangeFlag;
import com.sollario.mall.deductible.card.utils.CardUtils;
import com.sollario.mall.orders.model.entity.paysolution.ReqValidity;

import app.card.view.CardBindView;
import app.location.service.RxUtils;
import app.location.service.UserManager;
import app.util.StringUtils;

public class CardBindPresenter extends BasePresenter<CardBindView> {
    private Context context;
    /**
     * Helper whose own subscriptions are released in unSubScribe together with the presenter's.
     */
    private CardUtils cardUtils;

    public CardBindPresenter(Context context) {
        this.context = context;
        // The base class's compositeDisposable is created per presenter, so every request added
        // later can be cleared together when this presenter unsubscribes.
        compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
        cardUtils = new CardUtils();
    }

    /**
     * 绑定卡
     */
    public void bindCard(int cardId, String password) {
        Logger.i("CardDetailPresenter", "bindCard");
        // When the user is not logged in the method returns with no request and no view callback.
        if (UserManager.getInstance().isLogin(context)) {
            try {
                // The check throws inside the try block, so a zero id or empty password reaches
                // the view as the generic "-1" error through the catch below instead of
                // propagating to the caller.
                if (cardId == 0 || StringUtils.isEmpty(password)) {
                    throw new IllegalArgumentException("parameter is not null");
                }
                ReqValidity reqValidity = new ReqValidity(cardId, password);
                // subscribeWith returns the subscriber itself, which is a Disposable; that is what
                // allows it to be added to compositeDisposable.
                compositeDisposable.add(RxHttpUtils.sharedInstance().postObject(reqValidity, "mall.user.card.binding", new ResponseParser<ResponEntity<RespCardBind>>() {
                            @Override
                            public ResponEntity<RespCardBind> parse(String body) throws Exception {
                                ResponEntity<RespCardBind> entity = HttpUtils.getInstance().getResponseOb(body, RespCardBind.class);
                                return entity;
                            }
                        })
                        .compose(RxUtils.observableIoMain())
                        .subscribeWith(new NetSubscriber<ResponEntity<RespCardBind>>() {
                            @Override
                            public void onOtherError(Throwable throwable) {
                                if (isViewAttached()) {
                                    // Failures that carry no server code are reported with the
                                    // fixed code "-1" and a generic retry message.
                                    getView().onBindCardError("-1", "系统异常，请重试");
                                }
                            }

                            @Override
                            public void onErrorCode(String code, String msg) {
                                if (isViewAttached()) {
                                    getView().onBindCardError(code, msg);
                                }
                            }

                            @Override
                            public void onNext(ResponEntity<RespCardBind> value) {
                                if (isViewAttached()) {
                                    if (value != null) {
                                        // Success needs both status "0" and a non-null payload; a
                                        // "0" response with a null object takes the else branch
                                        // and is reported as an error carrying status "0".
                                        if ("0".equals(value.getStatus()) && value.getObject() != null) {
                                            getView().onBindCardSuccess(value.getObject());
                                        } else {
                                            getView().onBindCardError(value.getStatus(), value.getMsg());
                                        }
                                    } else {
                                        // A null response is treated like a system failure, with
                                        // code "-1".
                                        getView().onBindCardError("-1", "系统异常，请重试");
                                    }

                                }
                            }

                            @Override
                            public void onComplete() {

                            }
                        }));
            } catch (Exception e) {
                // Reached by the argument check above or by any failure while building the request
                // chain.
                Logger.e("CardDetailPresenter", "bindCard Exception:" + e.getMessage());
                if (isViewAttached()) {
                    getView().onBindCardError("-1", "系统异常，请重试");
                }
            }
        }
    }

    /**
     * 请求是否提示优惠卡支付密码修改
     */
    public void requestCardPassChangeFlag(String cardNum) {
        Logger.i("CardDetailPresenter", "requestCardPassChangeFlag");
        try {
            // The card number is appended as given, e.g. card number 12345 gives the query
            // "cardNum=12345".
            compositeDisposable.add(RxHttpUtils.sharedInstance().getAsync("cardNum=" + cardNum, "mall.user.card.changePassNotify", new ResponseParser<ResponEntity<RespCardPassChangeFlag>>() {
                        @Override
                        public ResponEntity<RespCardPassChangeFlag> parse(String body) throws Exception {
                            ResponEntity<RespCardPassChangeFlag> entity = HttpUtils.getInstance().getResponseOb(body, RespCardPassChangeFlag.class);
                            return entity;
                        }
                    })
                    .compose(RxUtils.observableIoMain())
                    .subscribeWith(new NetSubscriber<ResponEntity<RespCardPassChangeFlag>>() {
                        @Override
                        public void onNext(ResponEntity<RespCardPassChangeFlag> value) {
                            if (isViewAttached()) {
                                // Only a full success reaches the view; any other status, a null
                                // response or an error callback leaves the view untouched, since
                                // the error handlers below are empty.
                                if (value != null && "0".equals(value.getStatus()) && value.getObject() != null) {
                                    getView().onPassChangeFlagLoaded(value.getObject());
                                }
                            }
                        }

                        @Override
                        public void onOtherError(Throwable throwable) {

                        }

                        @Override
                        public void onErrorCode(String code, String msg) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    }));
        } catch (Exception e) {
        }
    }

    @Override
    public void unSubScribe() {
        // Base cleanup runs first, then the CardUtils subscriptions are released, so requests made
        // through either path are let go when the view detaches.
        super.unSubScribe();
        if (cardUtils != null) {
            cardUtils.unSubScribe();
        }
    }
}
