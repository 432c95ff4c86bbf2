/*
 * Opens the customer service web page for a given field type and value, after first asking the
 * mall.after-sale.custom-url endpoint for a page address. The constructor does all the work. It
 * shows a loading indicator on the activity and starts the request; however the request ends, it
 * hides the indicator and opens the page. The link from AppLinks is kept as a fallback, so a
 * failed lookup still opens customer service.
 */
package com.sollario.mall.user.util;

import io.reactivex.subscribers.DisposableSubscriber;
import io.reactivex.disposables.CompositeDisposable;
import android.content.Context;

import com.sollario.mall.base.MallBaseActivity;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.RxBasePresenter;
import com.sollario.mall.orders.model.entity.RespCustomUrl;
import com.sollario.mall.webview.WebNavigator;

import app.location.service.RxUtils;
import app.config.AppLinks;
import app.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CustomerServiceHelper extends RxBasePresenter {
    /**
     * Starts as the AppLinks link and is replaced only by a non-empty value from the server.
     */
    private String customUrl;
    private Context context;
    public CustomerServiceHelper(final MallBaseActivity activity, int fieldType, String fieldValue) {
        activity.showActionLoading();
        context = activity;
        customUrl = AppLinks.getInstance().getCustomServiceUrl(activity);
        compositeDisposable = new CompositeDisposable();
        try {
            Map<Object, Object> map = new HashMap<>();
            map.put("fieldType", fieldType);
            // fieldType and fieldValue go into the JSON body as given, with no check on either.
            map.put("fieldValue", fieldValue);
            JSONObject object = new JSONObject(map);
            compositeDisposable.add(RxHttpUtils.sharedInstance()
                    .postJson(object.toString(),
                            "mall.after-sale.custom-url",
                            new ResponseParser<ResponEntity<RespCustomUrl>>() {
                                @Override
                                public ResponEntity<RespCustomUrl> parse(String json) throws Exception {
                                    return HttpUtils.getInstance().getResponseOb(json, RespCustomUrl.class);
                                }
                            }).compose(RxUtils.observableIoMain()).subscribeWith(new DisposableSubscriber<ResponEntity<RespCustomUrl>>() {
                        @Override
                        public void onNext(ResponEntity<RespCustomUrl> object) {
                            activity.dismissActionLoading();
                            // A null response, a null payload or an empty customUrl leaves the
                            // fallback link in place. The page is opened either way.
                            if (object!= null && object.getObject() != null && !StringUtils.isEmpty(object.getObject().getCustomUrl())) {
                                customUrl = object.getObject().getCustomUrl();
                            }
                            openCustomerService();
                        }

                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onError(Throwable th) {
                            activity.dismissActionLoading();
                            openCustomerService();
                        }
                    }));
        } catch (Exception e) {
            // Even a failure while building the request ends the loading state and opens the
            // fallback page.
            activity.dismissActionLoading();
            openCustomerService();
        }
    }

    public void openCustomerService() {
        // Uses the Context stored at construction and whatever customUrl holds at call time, so a
        // later call reopens the same page.
        WebNavigator.getInstance().startWebView(context, null, "示例商城客服", customUrl);
    }
}
