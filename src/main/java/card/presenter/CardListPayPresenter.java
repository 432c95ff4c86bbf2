/*
 * Loads and checks the deductible cards a user can apply to an order at payment time, and reports
 * the outcome to a CardSelectView. fetchOrderCardList builds its own request from the pending
 * order's pre-order id and posts it directly. fetchOrderMatchCard and checkOrderCards hand their
 * work to a CardUtils instance and pass its callbacks on to the view. All three methods return
 * silently when the user is not logged in. unSubScribe releases both this presenter's
 * subscriptions and those held by CardUtils.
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
import com.sollario.mall.deductible.card.model.enity.response.CardList;
import com.sollario.mall.deductible.card.utils.CardUtils;
import com.sollario.mall.deductible.model.request.ReqOrderDeductibleList;
import com.sollario.mall.orders.model.entity.paysolution.DeductibleItem;
import com.sollario.mall.orders.model.entity.paysolution.ReqOrderDeductibleBySku;
import com.sollario.mall.orders.model.entity.paysolution.ReqValidity;

import java.util.List;

import app.card.view.CardSelectView;
import app.location.service.RxUtils;
import app.location.service.UserManager;
import app.order.DeductibleProvider;

public class CardListPayPresenter extends BasePresenter<CardSelectView> {
    /**
     * Holds its own subscriptions, so it must be released in unSubScribe alongside
     * compositeDisposable.
     */
    private CardUtils cardUtils;
    private Context context;

    public CardListPayPresenter(Context context) {
        this.context = context;
        // fetchOrderCardList adds its request to this inherited container, and the base
        // unSubScribe disposes it, so it has to exist before any fetch.
        compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
        cardUtils = new CardUtils();
    }

    /**
     * A logged-out user gets no callback at all, so the view is never told the load was skipped.
     */
    public void fetchOrderCardList(int pageIndex, int pageSize) {
        if (UserManager.getInstance().isLogin(context)) {
            Logger.i("CardListPayPresenter", "fetchOrderCardList");
            try {
                ReqOrderDeductibleBySku reqs = DeductibleProvider.getInstance().getReqObjectBySku();
                // A null request means no order has been prepared for deductible matching, so the
                // view gets the fixed "-1" error instead of a NullPointerException.
                if (reqs == null) {
                    if (isViewAttached()) {
                        getView().showMatchError("-1", "系统异常，请重试");
                    }
                    return;
                }

                // Only the pre-order id is taken from the SKU request, plus the paging values
                // passed in unchanged.
                ReqOrderDeductibleList req = new ReqOrderDeductibleList(pageIndex, pageSize, reqs.getPreOrderId());
                compositeDisposable.add(RxHttpUtils.sharedInstance().postObject(req, "mall.order.card.personal-match.v2", new ResponseParser<ResponEntity<CardList>>() {
                    @Override
                    public ResponEntity<CardList> parse(String json) throws Exception {
                        // The JSON is parsed as a list of CardList, which onNext later reads
                        // through getObjectList.
                        return HttpUtils.getInstance().getResponseListOb(json, CardList.class, new com.google.gson.reflect.TypeToken<List<CardList>>() {
                        }.getType());
                    }
                }).compose(RxUtils.<ResponEntity<CardList>>observableIoMain())
                        .subscribeWith(new NetSubscriber<ResponEntity<CardList>>() {
                                       @Override
                                       public void onOtherError(Throwable e) {
                                           // This handles failures that carry no server error code
                                           // and reports them with the fixed "-1" code and
                                           // message.
                                           Logger.e("CardListPayPresenter", "fetchOrderCardList onDefaultError:" + e.getMessage());
                                           if (isViewAttached()) {
                                               getView().showMatchError("-1", "系统异常，请重试");
                                           }
                                       }

                                       @Override
                                       public void onErrorCode(String code, String errorMsg) {
                                           // The server's own code and message are forwarded
                                           // unchanged.
                                           Logger.e("CardListPayPresenter", "fetchOrderCardList onNetWorkError:" + errorMsg);
                                           if (isViewAttached()) {
                                               getView().showMatchError(code, errorMsg);
                                           }
                                       }

                                       @Override
                                       public void onNext(ResponEntity<CardList> entity) {
                                           if (isViewAttached()) {
                                               if (entity != null) {
                                                   // Only status "0" counts as success. Calling equals
                                                   // on the literal also covers a null status, which
                                                   // then goes to showMatchError as a null code.
                                                   if ("0".equals(entity.getStatus())) {
                                                       getView().showMatchedCards(entity.getObjectList());
                                                   } else {
                                                       getView().showMatchError(entity.getStatus(), entity.getMsg());
                                                   }
                                               } else {
                                                   getView().showMatchError("-1", "系统异常，请重试");
                                                   Logger.e("CardListPayPresenter", "fetchOrderCardList onNext Error:无响应");
                                               }
                                           }
                                       }

                                       @Override
                                       public void onComplete() {

                                       }
                                   }

                        ));
            } catch (Exception e) {
                // This catches synchronous failures while building or subscribing the request. It
                // checks getView() for null rather than isViewAttached.
                Logger.e("CardListPayPresenter", "fetchOrderCardList Exception:" + e.getMessage());
                if (getView() != null) {
                    getView().showMatchError("-1", "系统异常，请重试");
                }
            }
        }
    }

    /**
     * Match results go to showCardList and failures to showPassError, which are different view
     * methods from those fetchOrderCardList uses.
     */
    public void fetchOrderMatchCard(List<ReqValidity> reqValidity) {
        if (UserManager.getInstance().isLogin(context)) {
            Logger.i("CardListPayPresenter", "fetchOrderMatchCard");
            cardUtils.fetchOrderMatchCards(reqValidity, new CardUtils.OrderMatchCallback() {
                @Override
                public void onSuccess(List<CardList> cardList) {
                    if (isViewAttached()) {
                        getView().showCardList(cardList);
                    }
                }

                @Override
                public void onFailure(String code, String message) {
                    if (isViewAttached()) {
                        getView().showPassError(code, message);
                    }
                }
            });
        }
    }

    public void checkOrderCards(List<ReqValidity> reqValidity) {
        // The log is written before the login check, so it also appears when the check is skipped.
        Logger.i("CardListPayPresenter", "orderCardCheck");
        if (UserManager.getInstance().isLogin(context)) {
            cardUtils.checkOrderCards(reqValidity, new CardUtils.OrderCheckCallback() {
                @Override
                public void onSuccess(DeductibleItem deductibleItem) {
                    if (isViewAttached()) {
                        getView().showCheckSuccess(deductibleItem);
                    }
                }

                @Override
                public void onFailure(int failureCode, DeductibleItem deductibleItem, String message) {
                    if (isViewAttached()) {
                        // The integer failure code and the item it concerns are passed through, so
                        // the view can tell which card failed.
                        getView().showCheckFailed(failureCode, deductibleItem, message);
                    }
                }
            });
        }
    }

    @Override
    public void unSubScribe() {
        // The base disposes compositeDisposable first, then CardUtils releases its own
        // subscriptions.
        super.unSubScribe();
        cardUtils.unSubScribe();
    }
}
