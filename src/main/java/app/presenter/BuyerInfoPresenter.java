/*
 * Fetches one buyer's details over HTTP and passes them to an attached BuyerInfoView.
 * loadBuyerInfo builds a form body, calls the "mall.cfg.buyer.info" action, parses the reply into
 * a RespBuyerInfo entity and adds the subscription to the presenter's compositeDisposable. Each
 * callback checks isViewAttached before touching the view, so a result that arrives after the view
 * detaches is dropped.
 */
package app.presenter;

import io.reactivex.disposables.CompositeDisposable;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.goodbusiness.model.entity.RespBuyerInfo;

import app.location.service.RxUtils;
import com.sollario.mall.base.http.ResponseObserver;
import app.view.BuyerInfoView;

public class BuyerInfoPresenter extends BasePresenter<BuyerInfoView> {

    /**
     * The disposable container must exist before loadBuyerInfo runs, because every request is
     * added to it.
     */
    public BuyerInfoPresenter() {
        this.compositeDisposable = new CompositeDisposable();
    }

    /**
     * buyerId is appended without URL encoding, so "42" gives "buyerId=42", and a null id gives
     * "buyerId=null".
     */
    public void loadBuyerInfo(String buyerId) {
        StringBuilder body = new StringBuilder();
        body.append("buyerId=");
        body.append(buyerId);

        compositeDisposable.add(RxHttpUtils.sharedInstance()
                .getAsync(body.toString(), "mall.cfg.buyer.info", new ResponseParser<ResponEntity<RespBuyerInfo>>() {
                    @Override
                    public ResponEntity<RespBuyerInfo> parse(String response) throws Exception {
                        return HttpUtils.getInstance().getResponseOb(response, RespBuyerInfo.class);
                    }
                })
                .compose(RxUtils.<ResponEntity<RespBuyerInfo>>observableIoMain())
                .subscribeWith(new ResponseObserver<ResponEntity<RespBuyerInfo>>() {
                    @Override
                    public void onNext(ResponEntity<RespBuyerInfo> value) {

                        if (!isViewAttached()) return;

                        // A null entity or a null payload is reported with the same message and
                        // retry flag as a transport error in onError.
                        if (value != null && value.getObject() != null) {
                            getView().okBuyerInfo(value.getObject());
                        } else {
                            getView().showErrorView("网络异常，请检查网络或重新加载", true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The error is logged before the attach check, so it is recorded even when
                        // no view is left to show it.
                        Logger.e("BuyerIndexPresenter", e.getMessage());
                        if (!isViewAttached()) return;

                        getView().showErrorView("网络异常，请检查网络或重新加载", true);
                    }

                    @Override
                    public void onComplete() {
                        if (!isViewAttached()) return;
                        // dismissLoading is called only here; the error paths show the error view
                        // instead.
                        getView().dismissLoading();
                    }
                }));
    }
}
