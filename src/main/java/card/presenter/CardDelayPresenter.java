/*
 * Loads one page of a card's delay records and hands it to CardDelayView. fetchCardDelayList
 * builds a query string, requests it through RxHttpUtils with parseDelayRecord as the parser, and
 * keeps the subscriber in compositeDisposable. The subscriber maps the response status either to
 * okDelayList or to a retryable error view. It hides the loading indicator on completion or error.
 */
package card.presenter;

import android.content.Context;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.deductible.card.model.enity.response.RespCardDelayRecord;

import app.card.view.CardDelayView;
import app.location.service.RxUtils;

/**
 * 卡片延期记录
 */

public class CardDelayPresenter extends BasePresenter<CardDelayView> {
    private Context context;

    public CardDelayPresenter(Context context) {
        this.context = context;
        compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
    }

    /**
     * 请求卡片的延期记录
     */
    public void fetchCardDelayList(String cardNum, int pageNum, int pageSize) {
        // For example cardNum "A1", pageNum 2, pageSize 10 gives
        // "cardNum=A1&pageNum=2&pageSize=10".
        String params = "cardNum=" + cardNum + "&" + "pageNum=" + pageNum + "&pageSize=" + pageSize;
        Logger.i("PreferentialPresenter", "fetchCardConsumeList");
        try {
            // The lambda forwards the raw body to the static parser below.
            compositeDisposable.add(RxHttpUtils.sharedInstance().getAsync(params, "mall.asset.card.delay-list", s -> parseDelayRecord(s))
                    .compose(RxUtils.observableIoMain())
                    .subscribeWith(new io.reactivex.subscribers.DisposableSubscriber<ResponEntity<RespCardDelayRecord>>() {
                        // Loading is dismissed here on normal completion and in onError on
                        // failure; onNext never dismisses it.
                        @Override
                        public void onComplete() {
                            if (isViewAttached()) {
                                getView().dismissLoading();
                            }
                        }

                        @Override
                        public void onNext(ResponEntity<RespCardDelayRecord> value) {
                            // A detached view drops the result entirely.
                            if (!isViewAttached()) return;
                            if (value == null) {
                                getView().showErrorView("网络异常，请检查网络或重新加载", true);
                                return;
                            }
                            // Status "6003" is checked before "0" and reaches okDelayList with
                            // null data, so it is handled as a result with no records rather than
                            // shown as an error.
                            if (value.getStatus().equals("6003")) {
                                getView().okDelayList(null);
                                return;
                            }
                            if ("0".equals(value.getStatus())) {
                                getView().okDelayList(value.getObject());
                            } else {
                                // Any other status shows the same error view as a network failure,
                                // with true passed as the second argument in every error case
                                // here.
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
            Logger.e("PreferentialPresenter", "fetchCardConsumeList Exception:" + e.getMessage());
            if (isViewAttached()) {
                getView().showErrorView("网络异常，请检查网络或重新加载", true);
                getView().dismissLoading();
            }
        }
    }

    /**
     * Converts the response body into a ResponEntity typed with RespCardDelayRecord through the
     * shared HttpUtils instance; parse exceptions propagate into the Rx chain.
     */
    private static ResponEntity<RespCardDelayRecord> parseDelayRecord(String body) throws Exception {
        ResponEntity<RespCardDelayRecord> entity = HttpUtils.getInstance().getResponseOb(body, RespCardDelayRecord.class);
        return entity;
    }
}
