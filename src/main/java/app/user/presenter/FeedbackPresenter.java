/*
 * Sends a user's feedback form to the server and reports the outcome to FeedBackView as a status
 * plus an optional message. The request object is serialized to JSON and posted. The reply is
 * parsed into a ResponEntity with an untyped payload and delivered on the main thread. The
 * subscription is kept in the inherited composite.
 */
package app.user.presenter;

import io.reactivex.disposables.CompositeDisposable;
import android.content.Context;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.user.model.entity.request.ReqFeedBack;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.base.mvp.NetSubscriber;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import app.location.service.RxUtils;
import app.util.JsonUtils;
import app.user.view.FeedBackView;

/**
 * 功能描述：意见反馈
 */

public class FeedbackPresenter extends BasePresenter<FeedBackView> {

    private Context context;

    public FeedbackPresenter(Context context) {
        this.context = context;
        // submitFeedback adds its subscription to this container, so the container must be set
        // before that method is called.
        super.compositeDisposable = new CompositeDisposable();
    }

    public void submitFeedback(ReqFeedBack reqFeedBack) {

        // The body comes from the shared JSON serializer. The reply payload is parsed as a plain
        // Object because only the status and message are read from it.
        compositeDisposable.add(RxHttpUtils.sharedInstance()
                .postJson(JsonUtils.getSerializer().toJson(reqFeedBack), "mall.cfg.user.feedback",new ResponseParser<ResponEntity<Object>>(){
                    @Override
                    public ResponEntity<Object> parse(String json) throws Exception {
                        return HttpUtils.getInstance().getResponseOb(json, Object.class);
                    }})
                .compose(RxUtils.observableIoMain())
                .subscribeWith(new NetSubscriber<ResponEntity<Object>>() {
                    @Override
                    public void onOtherError(Throwable e) {
                        // The failure is logged before the attach check, so it is recorded even
                        // after the screen is gone.
                        Logger.e("SettingPresenter", e.getMessage());
                        if (!isViewAttached()) {
                            return;
                        }
                        // Status "-1" with a null message means the request failed without any
                        // explanation from the server.
                        getView().complete("-1", null);
                    }

                    @Override
                    public void onErrorCode(String code, String errorMsg) {
                        if (!isViewAttached()) {
                            return;
                        }
                        // The server error code is not passed on; the view sees "-1" and the
                        // server's message.
                        getView().complete("-1", errorMsg);
                    }

                    @Override
                    public void onNext(ResponEntity<Object> responseEntity) {
                        if (!isViewAttached()) {
                            return;
                        }
                        if (responseEntity != null) {
                            // The server status is forwarded as is, so the view decides whether
                            // the feedback was accepted.
                            getView().complete(responseEntity.getStatus(), responseEntity.getMsg());
                        } else {
                            getView().complete("-1", null);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }
}
