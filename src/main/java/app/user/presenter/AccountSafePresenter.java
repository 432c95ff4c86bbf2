/*
 * Drives account binding and the user detail load for an AccountSafeView. The bind and unbind
 * methods post a ReqThirdBind through RxHttpUtils and register the subscription in
 * compositeDisposable. They report every outcome to the view as a status and message pair, using
 * "-1" for local or transport failures. fetchUserDetail delegates to UserUtils and forwards
 * whatever it reports. Each callback checks isViewAttached before calling getView, since replies
 * can arrive after the view has detached.
 */
package app.user.presenter;

import android.content.Context;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.base.mvp.NetSubscriber;
import com.sollario.mall.user.model.entity.request.ReqThirdBind;
import com.sollario.mall.user.model.entity.response.RespUserInfo;
import com.sollario.mall.user.util.UserUtils;
import app.location.service.RxUtils;
import app.util.StringUtils;
import app.user.view.AccountSafeView;
import app.user.callback.ResultCallback;
import io.reactivex.disposables.CompositeDisposable;

public class AccountSafePresenter extends BasePresenter<AccountSafeView> {

    private Context context;

    public AccountSafePresenter(Context context) {
        this.context = context;
        // The bind and unbind requests add their subscriptions to this container.
        compositeDisposable = new CompositeDisposable();
    }

    /**
     * 解绑微信 第三方账号
     */
    public void unbindThirdAccount(final String platformType) {
        // An empty platformType is reported as "-1", and the method returns, only while a view is
        // attached. With no view attached, execution continues to the request.
        if(isViewAttached()) {
            if (StringUtils.isEmpty(platformType)) {
                getView().unbindWXResult("-1", null);
                return;
            }
        }
        try {
            ReqThirdBind reqThirdBind = new ReqThirdBind();
            reqThirdBind.setPlatformType(platformType);

            // Unbinding sends only the platform type; binding below also sends the authorization
            // code.
            String api = "mall.user.openid-unbind";

            // The payload is parsed as a plain Object because only the status and message of the
            // reply are used.
            ResponseParser<ResponEntity<Object>> parser = new ResponseParser<ResponEntity<Object>>() {

                @Override
                public ResponEntity<Object> parse(String s) throws Exception {
                    return HttpUtils.getInstance().getResponseOb(s, Object.class);
                }
            };
            compositeDisposable.add(RxHttpUtils.sharedInstance().postObject(reqThirdBind, api, parser).compose(RxUtils.<ResponEntity<Object>>observableIoMain()).subscribeWith(new NetSubscriber<ResponEntity<Object>>() {
                @Override
                public void onOtherError(Throwable e) {
                    Logger.e("AccountSafePresenter", e.getMessage());
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().unbindWXResult("-1", null);
                }

                @Override
                public void onErrorCode(String status, String msg) {
                    if (!isViewAttached()) {
                        return;
                    }
                    // The server's status is replaced with "-1" while its message is kept. The
                    // view therefore sees "-1" whichever error status arrived.
                    getView().unbindWXResult("-1", msg);
                }

                @Override
                public void onNext(ResponEntity<Object> responseData) {
                    if (!isViewAttached()) {
                        return;
                    }
                    if (responseData != null) {
                        // The reply's own status is passed through, so a non-zero status arriving
                        // here still reaches unbindWXResult and the view must check it.
                        getView().unbindWXResult(responseData.getStatus(), responseData.getMsg());
                    } else {
                        getView().unbindWXResult("-1", null);
                    }
                }

                @Override
                public void onComplete() {
                    DisposableClear();
                }
            }));
        } catch (Exception e) {
            // Exceptions while building the request are only logged, so the view receives no
            // result in that case.
            Logger.e("AccountSafePresenter", "unbindThird  : " + e.getMessage());
        }
    }

    /**
     * 绑定微信 第三方账号
     */
    public void bindThirdAccount(String platformType, String code) {
        // Both platformType and code are required. If either is missing, "-1" is reported when a
        // view is attached, and the method returns without a request in every case.
        if (StringUtils.isEmpty(platformType) || StringUtils.isEmpty(code)) {
            if (isViewAttached()) {
                getView().bindWXResult("-1", null);
            }
            return;
        }
        try {
            ReqThirdBind reqThirdBind = new ReqThirdBind();
            reqThirdBind.setPlatformType(platformType);
            reqThirdBind.setCode(code);

            String api = "mall.user.thirduser-bind";

            ResponseParser<ResponEntity<Object>> parser = new ResponseParser<ResponEntity<Object>>() {

                @Override
                public ResponEntity<Object> parse(String s) throws Exception {
                    return HttpUtils.getInstance().getResponseOb(s, Object.class);
                }
            };
            compositeDisposable.add(RxHttpUtils.sharedInstance().postObject(reqThirdBind, api, parser).compose(RxUtils.<ResponEntity<Object>>observableIoMain()).subscribeWith(new NetSubscriber<ResponEntity<Object>>() {
                @Override
                public void onOtherError(Throwable e) {
                    Logger.e("AccountSafePresenter", e.getMessage());
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().bindWXResult("-1", null);
                }

                @Override
                public void onErrorCode(String status, String msg) {
                    if (!isViewAttached()) {
                        return;
                    }
                    // As with unbind, error codes reach the view as "-1" with the server message.
                    getView().bindWXResult("-1", msg);
                }

                @Override
                public void onNext(ResponEntity<Object> responseData) {
                    if (!isViewAttached()) {
                        return;
                    }
                    if (responseData != null) {
                        getView().bindWXResult(responseData.getStatus(), responseData.getMsg());
                    } else {
                        getView().bindWXResult("-1", null);
                    }
                }

                @Override
                public void onComplete() {
                    DisposableClear();
                }
            }));
        } catch (Exception e) {
            Logger.e("AccountSafePresenter", "unbindThird  : " + e.getMessage());
        }
    }

    /**
     * 账号详情
     */
    public void fetchUserDetail() {
        try {
            // Success and failure both call showDetail with the same arguments, so the view tells
            // them apart by the status value.
            UserUtils userUtils = new UserUtils();
            userUtils.loadUserInfo(new ResultCallback<RespUserInfo>() {
                @Override
                public void onSuccess(String status, String msg, RespUserInfo detail) {
                    if (isViewAttached()) {
                        getView().showDetail(status, detail, msg);
                    }
                }

                @Override
                public void onFailure(String status, String msg, RespUserInfo detail) {
                    if (isViewAttached()) {
                        getView().showDetail(status, detail, msg);
                    }
                }
            });
        } catch (Exception e) {
            Logger.e("AccountSafePresenter", "fetchUserDetail  : " + e.getMessage());
            if (!isViewAttached()) {
                return;
            }
            if (isViewAttached()) {
                // A synchronous exception reports "-1" with no detail and no message.
                getView().showDetail("-1", null, null);
            }
        }
    }
}
