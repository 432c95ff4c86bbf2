/*
 * Fetches two pieces of help-screen configuration from the server and passes each result to the
 * attached CardHelpView. Each load method starts an asynchronous GET on the shared RxHttpUtils
 * client, using a query string and a method name. It parses the body into a ResponEntity that
 * wraps one typed object, then subscribes a NetSubscriber whose callbacks each end in a single
 * view call. On every failure path the view receives null, so the view has to treat null as
 * nothing to show. Both subscriptions go into the presenter's CompositeDisposable so they can be
 * disposed together.
 */
package card.presenter;

import app.card.view.CardHelpView;
import app.location.service.RxUtils;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.base.mvp.NetSubscriber;
import com.sollario.mall.deductible.card.model.enity.response.AttrConfig;
import com.sollario.mall.deductible.card.model.enity.response.CardHelpList;

public class CardConfigPresenter extends BasePresenter<CardHelpView> {

    public CardConfigPresenter() {
        // The load methods add every subscription to this container, so it must exist before any
        // request starts.
        compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
    }

    /**
     * Loads the service-time attribute config and reports it through showCustomServiceTime. A null
     * response, a null object, or either error callback passes null to the view.
     */
    public void loadCustomServiceTime() {
        compositeDisposable.add(RxHttpUtils.sharedInstance()
                .getAsync("type=10", "mall.cfg.config.attr-list", new ResponseParser<ResponEntity<AttrConfig>>() {
                    @Override
                    public ResponEntity<AttrConfig> parse(String body) throws Exception {
                        return HttpUtils.getInstance().getResponseOb(body, AttrConfig.class);
                    }
                })
                .compose(RxUtils.observableIoMain())
                .subscribeWith(new NetSubscriber<ResponEntity<AttrConfig>>() {
                    @Override
                    public void onOtherError(Throwable throwable) {
                        getView().showCustomServiceTime(null);
                    }

                    @Override
                    public void onErrorCode(String code, String msg) {
                        getView().showCustomServiceTime(null);
                    }

                    @Override
                    public void onNext(ResponEntity<AttrConfig> responEntity) {
                        // The response status is not checked here. Only whether an object is
                        // present decides between showing it and passing null.
                        if (responEntity != null && responEntity.getObject() != null) {
                            getView().showCustomServiceTime(responEntity.getObject());
                        } else {
                            getView().showCustomServiceTime(null);
                        }
                    }

                    // Nothing is done on completion, because every outcome is already reported in
                    // onNext or in the error callbacks.
                    @Override
                    public void onComplete() {

                    }
                }));
    }

    /**
     * Loads the help entries. Unlike the service-time load, each callback returns early if the
     * view is detached, and success requires status "0".
     */
    public void loadHelpList() {
        compositeDisposable.add(RxHttpUtils.sharedInstance()
                .getAsync("type=1", "mall.cfg.help.list", new ResponseParser<ResponEntity<CardHelpList>>() {
                    @Override
                    public ResponEntity<CardHelpList> parse(String body) throws Exception {
                        return HttpUtils.getInstance().getResponseOb(body, CardHelpList.class);
                    }
                })
                .compose(RxUtils.observableIoMain())
                .subscribeWith(new NetSubscriber<ResponEntity<CardHelpList>>() {
                    @Override
                    public void onOtherError(Throwable throwable) {
                        if (!isViewAttached()) return;
                        getView().showView(null);
                    }

                    @Override
                    public void onErrorCode(String code, String msg) {
                        if (!isViewAttached()) return;
                        getView().showView(null);
                    }

                    @Override
                    public void onNext(ResponEntity<CardHelpList> responEntity) {
                        if (!isViewAttached()) return;
                        // The status must be exactly "0". For example, status "0" with a null
                        // object still calls showView(null) through getObject, and any other
                        // status such as "1" also gives null.
                        if (responEntity != null && responEntity.getStatus().equals("0")) {
                            getView().showView(responEntity.getObject());
                        } else {
                            getView().showView(null);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }
}
