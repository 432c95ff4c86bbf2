/*
 * Pushes the current user token and user agent into the shared HTTP header helper, but only while
 * PrivacyUtils' init privacy flag is false; otherwise the call does nothing.
 */
package com.sollario.mall.base.utils;

import android.content.Context;

import com.rensarix.baselibrary.http.httpHead.HeadUtils;
import com.sollario.mall.base.utils.privacy.PrivacyUtils;

import app.location.service.UserManager;

/**
 * <p/>
 * 描述：网络头管理类
 */
public class RequestHeaderManager {

    private static RequestHeaderManager instance;

    /**
     * Created lazily with no locking.
     */
    public static RequestHeaderManager getInstance() {
        if (instance == null) {
            instance = new RequestHeaderManager();
        }
        return instance;
    }

    /**
     * 更新网络头
     */
    public void updateRequestHeader(Context context) {
        if (!PrivacyUtils.getInitPrivacyFlag(context)) {
            HeadUtils.getInstance()
                    .OnResumeHeader(context, UserManager.getInstance().getToken(context), UserAgentUtils.getMyUserAgent(context));
        }
    }
}
