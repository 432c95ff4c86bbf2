/*
 * Fetches a card's consumption records. requestConsumeDetail posts an encrypted card number and a
 * bill sequence for one bill, and fetchCardConsumeList asks for one page of bills by query string.
 * Both parse responses into ResponEntity<RespCardConsume> with HttpUtils and keep the subscriber
 * in compositeDisposable. Both map results the same way: status "6003" delivers null data, "0"
 * delivers the payload, and anything else or a null response shows a retryable error. Each hides
 * the loading indicator on completion or error.
 */
package card.presenter;

import android.content.Context;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.deductible.card.model.enity.response.RespCardConsume;
import com.sollario.mall.deductible.card.utils.CardUtils;

import app.card.view.CardConsumeView;
import app.location.service.RxUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 消费记录和查消费详情
 */

public class PreferentialPresenter extends BasePresenter<CardConsumeView> {
    private Context context;

    public PreferentialPresenter(Context context) {
        this.context = context;
        compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
    }

    /**
     * 查消费详情
     */
    public void requestConsumeDetail(String cardNo, String billSeq) {
        try {
            Logger.i("PreferentialPresenter", "requestConsumeDetail");

            Map<String, String> param = new HashMap<>();
            // The card number is passed through CardUtils.encryptCardNo and sent under the key
            // "content"; the bill sequence is sent as given.
            param.put("content", CardUtils.encryptCardNo(cardNo));
            param.put("billSeq", billSeq);

            // The DisposableSubscriber returned by subscribeWith is what allows the request to be
            // added to compositeDisposable and disposed with this presenter.
            compositeDisposable.add(RxHttpUtils.sharedInstance().postObject(param, "mall.user.card.bill-record", new ResponseParser<ResponEntity<RespCardConsume>>() {
                        @Override
                        public ResponEntity<RespCardConsume> parse(String body) throws Exception {
                            ResponEntity<RespCardConsume> entity = HttpUtils.getInstance().getResponseOb(body, RespCardConsume.class);
                            return entity;
                        }
                    })
                    .compose(RxUtils.observableIoMain())
                    .subscribeWith(new io.reactivex.subscribers.DisposableSubscriber<ResponEntity<RespCardConsume>>() {
                        // Loading is dismissed here and in onError; onNext does not dismiss it, so
                        // a successful load relies on the stream completing.
                        @Override
                        public void onComplete() {
                            if (isViewAttached()) {
                                getView().dismissLoading();
                            }
                        }

                        @Override
                        public void onNext(ResponEntity<RespCardConsume> value) {
                            if (!isViewAttached()) return;
                            if (value == null) {
                                getView().showErrorView("网络异常，请检查网络或重新加载", true);
                                return;
                            }
                            // Status "6003" is checked before "0" and reaches okConsumeDetail with
                            // null data rather than the error view.
                            if (value.getStatus().equals("6003")) {
                                getView().okConsumeDetail(null);
                                return;
                            }
                            if ("0".equals(value.getStatus())) {
                                getView().okConsumeDetail(value.getObject());
                            } else {
                                // Every other status shows the same error as a network failure,
                                // with true passed as the second argument.
                                getView().showErrorView("网络异常，请检查网络或重新加载", true);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (isViewAttached()) {
                                getView().showErrorView("网络异常，请检查网络或重新加载", true);
                                getView().dismissLoading();
                            }
                        }
                    }));
        } catch (Exception e) {
            // Failures while building the request show the error view and hide loading, matching
            // the onError path.
            Logger.e("PreferentialPresenter", "requestConsumeDetail Exception:" + e.getMessage());
            if (isViewAttached()) {
                getView().showErrorView("网络异常，请检查网络或重新加载", true);
                getView().dismissLoading();
            }
        }
    }

    /**
     * 请求优惠卡的消费记录
     */
    public void fetchCardConsumeList(String cardNum, int pageNum, int pageSize) {
        // For example cardNum "A1", pageNum 1, pageSize 20 gives
        // "cardNum=A1&pageNum=1&pageSize=20".
        String params = "cardNum=" + cardNum + "&" + "pageNum=" + pageNum + "&pageSize=" + pageSize;
        Logger.i("PreferentialPresenter", "fetchCardConsumeList");
        try {
            compositeDisposable.add(RxHttpUtils.sharedInstance().getAsync(params, "mall.user.card.bill-list", new ResponseParser<ResponEntity<RespCardConsume>>() {
                        @Override
                        public ResponEntity<RespCardConsume> parse(String body) throws Exception {
                            ResponEntity<RespCardConsume> entity = HttpUtils.getInstance().getResponseOb(body, RespCardConsume.class);
                            return entity;
                        }
                    })
                    .compose(RxUtils.observableIoMain())
                    .subscribeWith(new io.reactivex.subscribers.DisposableSubscriber<ResponEntity<RespCardConsume>>() {
                        // As with the detail request, onComplete and onError are the only places
                        // that dismiss loading.
                        @Override
                        public void onComplete() {
                            if (isViewAttached()) {
                                getView().dismissLoading();
                            }
                        }

                        @Override
                        public void onNext(ResponEntity<RespCardConsume> value) {
                            if (!isViewAttached()) return;
                            if (value == null) {
                                getView().showErrorView("网络异常，请检查网络或重新加载", true);
                                return;
                            }
                            // A "6003" status reaches okConsumeList with null data, so the page is
                            // handled as having no records instead of showing the error view.
                            if (value.getStatus().equals("6003")) {
                                getView().okConsumeList(null);
                                return;
                            }
                            if ("0".equals(value.getStatus())) {
                                getView().okConsumeList(value.getObject());
                            } else {
                                // Any other status, including server-side errors, shows the
                                // generic network error view.
                                getView().showErrorView("网络异常，请检查网络或重新加载", true);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (isViewAttached()) {
                                getView().showErrorView("网络异常，请检查网络或重新加载", true);
                                getView().dismissLoading();
                            }
                        }
                    }));
        } catch (Exception e) {
            // Build-time failures show the same error view and hide loading, so the screen does
            // not stay in a loading state.
            Logger.e("PreferentialPresenter", "fetchCardConsumeList Exception:" + e.getMessage());
            if (isViewAttached()) {
                getView().showErrorView("网络异常，请检查网络或重新加载", true);
                getView().dismissLoading();
            }
        }
    }
}
