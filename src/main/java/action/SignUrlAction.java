/*
 * Sends a url and a positive type to the server action held in the action field, shows a loading
 * dialog while the request runs, and reports the outcome through an AdCallback as a status string
 * plus an optional signed url. getInstance hands out one shared instance per context, and
 * getSignUrl builds the parameter map and posts it through RxHttpUtils. Each subscriber method
 * dismisses the dialog before it answers. Bad input, a thrown exception, an error code and any
 * other error all report "-1" with no url. Every request's subscription is held in the inherited
 * compositeDisposable, which the constructor creates.
 */
package action;

import android.app.Dialog;
import android.content.Context;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.commonAction.model.RespSignUrl;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.NetSubscriber;
import com.sollario.mall.base.mvp.RxBasePresenter;

import java.util.HashMap;
import java.util.Map;

import app.ads.AdCallback;
import app.colleague.share.LoadingDialog;
import app.location.service.RxUtils;
import app.util.StringUtils;

public class SignUrlAction extends RxBasePresenter
{
    /**
     * Shared instance returned by getInstance; it is replaced whenever a different context asks
     * for one.
     */
    private static SignUrlAction instance;

    private LoadingDialog loadingDialog;

    private Context context;

    /**
     * Server action name passed to postObject with every request.
     */
    private final String action = "mall.user.auth.sign";

    public SignUrlAction(Context context)
    {
        // The caller's context is kept: the loading dialog needs a screen's window, which the
        // application context does not have.
        this.context = context;
        // The inherited container is created here because getSignUrl adds each request to it and
        // the subscriber methods remove from it, so it must exist before the first request.
        compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
    }

    public static SignUrlAction getInstance(Context context)
    {
        // A call from another screen gets a new instance, so the dialog never shows on a screen
        // that has gone.
        if (instance == null || instance.context != context)
        {
            instance = new SignUrlAction(context);
        }
        return instance;
    }

    private void showLoading()
    {
        // A dialog that is already showing is dismissed first, so each request shows it afresh.
        dismissLoading();
        if (loadingDialog == null)
        {
            // The dialog is created once from the caller's context and reused for every request
            // of this instance.
            loadingDialog = new LoadingDialog(context);
            // The back key may cancel the dialog but a touch outside may not; nothing in this
            // class disposes the request when the dialog is cancelled.
            loadingDialog.setCancelable(true);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        if (!loadingDialog.isShowing())
        {
            loadingDialog.show();
        }
    }

    private void dismissLoading()
    {
        // Does nothing when no dialog has been created yet or it is already hidden, so every path
        // can call it without checking.
        Dialog dialog = loadingDialog;
        if (dialog != null && dialog.isShowing())
        {
            loadingDialog.dismiss();
        }
    }

    /**
     * Requests a signed url for the given url and type; the callback gets "-1" on any failure.
     */
    public void getSignUrl(String originUrl, int urlType, final AdCallback<String> callback)
    {
        // Input is rejected before any dialog or request; for example urlType 0 or an empty url
        // reports "-1" at once.
        if (StringUtils.isEmpty(originUrl) || urlType <= 0)
        {
            if (callback != null)
            {
                callback.onResult("-1", null, null);
            }
            return;
        }

        try
        {
            // The dialog is shown before the request is built, so an exception while building
            // reaches the catch below, which dismisses it.
            showLoading();
            Map<String, Object> params = new HashMap<>();
            params.put("url", originUrl);
            params.put("type", urlType);
            // The parser turns the raw response text into a ResponEntity of RespSignUrl; the
            // subscriber returned by subscribeWith is added to the container and stays there until
            // an error or completion removes it.
            compositeDisposable.add(
                    RxHttpUtils.sharedInstance().postObject(params, action, new ResponseParser<ResponEntity<RespSignUrl>>()
                            {
                                @Override
                                public ResponEntity<RespSignUrl> parse(String result) throws Exception
                                {
                                    return HttpUtils.getInstance().getResponseOb(result, RespSignUrl.class);
                                }
                            }
                    ).compose(RxUtils.observableIoMain()).subscribeWith(
                            new NetSubscriber<ResponEntity<RespSignUrl>>()
                            {
                                @Override
                                public void onOtherError(Throwable throwable)
                                {
                                    dismissLoading();
                                    Logger.e("ActionUtils", throwable.getMessage());
                                    if (callback != null)
                                    {
                                        callback.onResult("-1", null, null);
                                    }
                                    // Error paths remove their own subscription, since onComplete
                                    // is not reached after an error.
                                    compositeDisposable.remove(this);
                                }

                                @Override
                                public void onErrorCode(String code, String message)
                                {
                                    dismissLoading();
                                    if (callback != null)
                                    {
                                        callback.onResult("-1", null, null);
                                    }
                                    compositeDisposable.remove(this);
                                }

                                @Override
                                public void onNext(ResponEntity<RespSignUrl> respEntity)
                                {
                                    dismissLoading();
                                    if (respEntity != null)
                                    {
                                        // Success needs status "0" and a body; status "0" with a
                                        // null object falls to the else branch and reports "0"
                                        // with no url.
                                        if ("0".equals(respEntity.getStatus()) && respEntity.getObject() != null)
                                        {
                                            if (callback != null)
                                            {
                                                callback
                                                        .onResult(respEntity.getStatus(), null, respEntity.getObject().getUrl());
                                            }
                                        }
                                        else if (callback != null)
                                        {
                                            // Any other status is passed through unchanged, so
                                            // callers see the server's own code rather than "-1".
                                            callback.onResult(respEntity.getStatus(), null, null);
                                        }
                                    }
                                    else if (callback != null)
                                    {
                                        // A null entity has no status to pass on, so it is
                                        // reported as "-1".
                                        callback.onResult("-1", null, null);
                                    }
                                }

                                @Override
                                public void onComplete()
                                {
                                    // Removing on completion releases the finished subscription.
                                    compositeDisposable.remove(this);
                                }
                            }
                    )
            );
        }
        catch (Exception e)
        {
            // Reached only for exceptions thrown while building or subscribing; failures of the
            // request itself arrive in onOtherError or onErrorCode.
            dismissLoading();
            Logger.e("ActionUtils", "getActionSignUrl  : " + e.getMessage());
            if (callback != null)
            {
                callback.onResult("-1", null, null);
            }
        }
    }

}
