/*
 * Extracts an action key from clipboard text and asks the server what that key stands for; it can
 * also write text to the clipboard. getClipboardText supplies the trimmed clipboard text,
 * getActionFromClipboard pulls a key out of it, and queryClipboardAction takes such a key, posts
 * it as a map under queryActionMethod, parses the reply into an ActionEntity and reports through
 * an ActionCallback. Failure paths report status "-1" with null message and object, except a reply
 * with a non-zero status, which passes the server's status, message and object on. The request
 * subscription is held in the inherited compositeDisposable that the constructor creates.
 */
package com.sollario.mall.base.utils;

import android.content.ClipboardManager;
import android.content.Context;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.commonAction.ActionEntity;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.RxBasePresenter;

import java.util.HashMap;
import java.util.Map;

import app.callback.ActionCallback;
import io.reactivex.disposables.CompositeDisposable;
import app.location.service.RxUtils;
import com.sollario.mall.base.http.ResponseObserver;
import app.util.StringUtils;

/**
 * 用于剪切板操作
 */

public class ClipBoardUtils extends RxBasePresenter {
    /**
     * Method name sent with every query request; RxHttpUtils.postObject receives it beside the
     * parameter map.
     */
    private final String queryActionMethod = "mall.public.action.query";

    /**
     * The inherited compositeDisposable must exist before queryClipboardAction adds its
     * subscription to it, so it is created here.
     */
    public ClipBoardUtils() {
        compositeDisposable = new CompositeDisposable();
    }

    /***
     * 获取剪切板中的操作内容key
     */
    public String getActionFromClipboard(Context cxt) {
        // A null result (clipboard unreadable) and blank text both end here with null.
        String clipStr = getClipboardText(cxt);
        if (StringUtils.isEmpty(clipStr)) {
            Logger.i("ClipBoardUtils", "clipStr is null");
            return null;
        }
        String actionStr = null;
        try {
            Logger.i("ClipBoardUtils", "getActionStr  : " + clipStr);
            // Only text ending in the fixed marker suffix is examined; anything else falls through
            // to return null. For "abc$KEY" followed by the marker, lastIndex is where the marker
            // starts, tempStr is "abc$KEY" and the key is "KEY"; with no "$" in tempStr,
            // lastIndexOf gives -1 and the whole of tempStr becomes the key.
            if (clipStr.endsWith("$苏打爱生活")) {
                int lastIndex = clipStr.lastIndexOf("$苏打爱生活");
                String tempStr = null;
                // When the marker is the whole text, lastIndex is 0, nothing is extracted and null
                // is returned.
                if (lastIndex > 0&& !StringUtils.isEmpty((tempStr = clipStr.substring(0,lastIndex)))) {
                    if (lastIndex > 0) {
                        actionStr = tempStr.substring(tempStr.lastIndexOf("$") + 1);
                    }
                }
                Logger.i("ClipBoardUtils", "getActionStr key : " + actionStr);
                return actionStr;
            }
        } catch (Exception ex) {
            Logger.e("ClipBoardUtils", "getActionStr  : " + ex.getMessage());
        }
        return null;
    }

    /**
     * 获取剪贴板的内容
     */
    public String getClipboardText(Context cxt) {
        String cmb = null;
        try {
            // Any exception along this chain is logged and leaves the result null, so callers get
            // null rather than an exception.
            cmb = ((ClipboardManager) cxt.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString().trim();
        } catch (Exception ex) {
            Logger.e("ClipBoardUtils", "getClipBoardContent  : " + ex.getMessage());
        }
        return cmb;
    }

    /**
     * 查询可用的剪切板操作
     *
     * @param key
     */
    public void queryClipboardAction(Context cxt, final String key, final ActionCallback<ActionEntity> callback) {
        try {
            // An empty key fails at once with status "-1" and no request is made.
            if (StringUtils.isEmpty(key)) {
                if (callback != null) {
                    callback.onFailure("-1", null, null);
                }
                return;
            }
            Map<String, String> map = new HashMap<String, String>();
            map.put("key", key);
            compositeDisposable.add(RxHttpUtils.sharedInstance().postObject(map, queryActionMethod, new ResponseParser<ResponEntity<ActionEntity>>() {
                @Override
                public ResponEntity<ActionEntity> parse(String jsonString) throws Exception {
                    return HttpUtils.getInstance().getResponseOb(jsonString, ActionEntity.class);
                }
            }).compose(RxUtils.observableIoMain()).subscribeWith(new ResponseObserver<ResponEntity<ActionEntity>>() {

                @Override
                public void onNext(ResponEntity<ActionEntity> value) {
                    if (value != null) {
                        // Success needs both a non-null object and status "0"; any other reply
                        // sends the server's status, message and object to onFailure.
                        if (value.getObject() != null && "0".equals(value.getStatus())) {
                            if (callback != null) {
                                callback.onSuccess(value.getObject());
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailure(value.getStatus(), value.getMsg(), value.getObject());
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure("-1", null, null);
                        }
                    }
                }

                @Override
                public void onComplete() {
                    // The inherited DisposableClear is called both here and in onError, so every
                    // finished query ends with it.
                    DisposableClear();
                }

                @Override
                public void onError(Throwable e) {
                    Logger.e("ClipBoardUtils", e.getMessage());
                    if (callback != null) {
                        callback.onFailure("-1", null, null);
                    }
                    DisposableClear();
                }
            }));
        } catch (Exception e) {
            // Errors thrown while building the request, before any subscription exists, are
            // reported like network errors, with status "-1".
            Logger.e("ClipBoardUtils", "queryClipBoardAction Exception:" + e);
            if (callback != null) {
                callback.onFailure("-1", null, null);
            }
        }
    }

    /**
     * 设置剪切板
     *
     * @param cxt
     * @param text
     */
    public void copyToClipboard(Context cxt, String text) {
        // The text is trimmed before it is set; any exception, including the one a null text
        // causes at trim, is swallowed without a log.
        try {
            ((ClipboardManager) cxt.getSystemService(Context.CLIPBOARD_SERVICE)).setText(text.trim());
        } catch (Exception ex) {
        }
    }

}
