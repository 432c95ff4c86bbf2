/*
 * Keeps the user's push switch and personalised recommendation switch in shared preferences and
 * reports each change to the mall.msg.personalization-set endpoint. Setters write the preference
 * first and then upload, so the local value is set whatever happens to the upload. Getters read
 * only the preference and treat a missing value as on. The push setter also toggles the push
 * channel through PushUtils.
 */
package com.sollario.mall.user.util;

import io.reactivex.disposables.CompositeDisposable;
import android.content.Context;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.NetSubscriber;
import com.sollario.mall.base.mvp.RxBasePresenter;
import com.sollario.mall.base.utils.PushUtils;

import app.ads.AdCallback;
import app.location.service.RxUtils;
import app.location.service.SpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 个性化
 */

public class PersonalizationUtils extends RxBasePresenter {

    public PersonalizationUtils() {
        compositeDisposable = new CompositeDisposable();
    }

    /**
     * Created on the first getInstance call. The constructor is public, so separate instances with
     * their own spUtils can still be made.
     */
    private static PersonalizationUtils instance;
    /**
     * Built from the first Context passed in and reused afterwards, whatever Context later calls
     * supply.
     */
    private SpUtils spUtils;

    /**
     * 单例
     */
    public static PersonalizationUtils getInstance() {
        if (instance == null) {
            instance = new PersonalizationUtils();
        }
        return instance;
    }

    /**
     * spUtils
     */
    private SpUtils getSpUtils(Context context) {
        if (spUtils == null) {
            spUtils = new SpUtils(context);
        }
        return spUtils;
    }

    /**
     * 设置自定义推荐开关
     *
     * @param state true 开  false 关
     */
    public void setCustomRecommendSwitch(Context context, boolean state) {
        getSpUtils(context).putBoolean("key_swithc_custom_recommond", state);
        getSpUtils(context).apply();
        // Type 2 is the recommendation page. true maps to permission 1 and false to 2, so turning
        // recommendations off uploads (2, 2).
        uploadPersonalization(2, state ? 1 : 2);
    }

    /**
     * 获取自定义推荐开关 默认开启
     */
    public boolean isCustomRecommendSwitchOn(Context context) {
        // With no stored value this returns true, so a fresh install reads as switched on.
        return getSpUtils(context).getBoolean("key_swithc_custom_recommond", Boolean.TRUE);
    }

    /**
     * 上传个性化数据
     *
     * @param type 1APP消息推送
     *             2个性化推荐页面
     * @param permission
     *             权限，1打开 2关闭
     */
    private void uploadPersonalization(int type, int permission) {
        try {
            Map<Object, Object> map = new HashMap<>();
            map.put("type", type);
            map.put("permission", permission);
            JSONObject object = new JSONObject(map);
            // The results are ignored: success, error code and other failures all have empty
            // handlers. Callers are never told whether the server accepted the change.
            compositeDisposable.add(RxHttpUtils.sharedInstance()
                    .postJson(object.toString(),
                            "mall.msg.personalization-set",
                            new ResponseParser<ResponEntity<Object>>() {
                                @Override
                                public ResponEntity<Object> parse(String json) throws Exception {
                                    return HttpUtils.getInstance().getResponseOb(json, Object.class);
                                }
                            }).compose(RxUtils.observableIoMain()).subscribeWith(new NetSubscriber<ResponEntity<Object>>() {
                        @Override
                        public void onOtherError(Throwable th) {

                        }

                        @Override
                        public void onErrorCode(String errorCode, String errorMsg) {

                        }

                        @Override
                        public void onNext(ResponEntity<Object> object) {

                        }

                        @Override
                        public void onComplete() {
                        }
                    }));
        } catch (Exception e) {
            // Only exceptions thrown while building the request are logged here.
            Logger.e("BaseRxUtils", "Request  : " + e.getMessage());
        }
    }

    /**
     * 设置推送开关
     *
     * @param state true 开  false 关
     */
    public void setPushSwitch(Context context, boolean state, AdCallback resultCallback) {
        getSpUtils(context).putBoolean("key_swithc_push", state);
        getSpUtils(context).apply();
        // The channel toggle reports through resultCallback. The upload that follows uses type 1,
        // so turning push on sends (1, 1).
        PushUtils.togglePushChannel(state, resultCallback);
        uploadPersonalization(1, state ? 1 : 2);
    }

    /**
     * 获取推送开关 默认开
     */
    public boolean isPushSwitchOn(Context context) {
        // Same default as the recommendation switch: a missing value means on.
        return getSpUtils(context).getBoolean("key_swithc_push", Boolean.TRUE);
    }

}
