/*
 * Eager singleton that decides whether a failure counts as a network error, and holds the message
 * shown for one.
 */
package com.sollario.mall.base.mvp;

import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.http.okHttp.NetWorkException;

import java.io.IOException;

/**
 * 网络链接错误判断
 */
public class NetErrorHelper {


    public final String networkErrorMsg = "网络不给力";
    private static final NetErrorHelper instance = new NetErrorHelper();

    private NetErrorHelper() {
    }

    public static NetErrorHelper getInstance() {
        return instance;
    }

    /**
     * True only when e is an IOException whose cause is a NetWorkException; null gives false, and
     * any other Throwable fails the cast, is logged and also gives false.
     */
    public boolean isNetworkError(Throwable e) {
        try {
            if (e != null) {
                IOException iOException = (IOException) e;
                Logger.i("SubscriberUtils", "NerWorkErrorToast  : " + (e.getCause() != null));
                Logger.i("SubscriberUtils", "NerWorkErrorToast  : " + (e.getCause() instanceof NetWorkException));
                return e.getCause() != null?iOException.getCause() instanceof NetWorkException: false;
            }
        } catch (Exception e1) {
            Logger.e("SubscriberUtils", "NerWorkErrorToast  : " + e1.getMessage());
        }
        return false;
    }

}
