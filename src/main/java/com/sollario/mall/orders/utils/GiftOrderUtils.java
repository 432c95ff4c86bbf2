/*
 * Provides gift-package helpers: fetching a share link from the server, showing a share popup, and
 * converting loose data into GiftOrderExtInfo. getShareGiftLink validates the order id, calls
 * onStart, and sends an async "mall.gift.share-link" request. The response is parsed into
 * RespGetGiftShareLink, and onResult reports a URL or null. The request's subscription is held in
 * the inherited compositeDisposable while it runs. shareGiftOrder needs no server call: it builds
 * two share entries from the link and image the caller passes in.
 */
package com.sollario.mall.orders.utils;

import io.reactivex.disposables.CompositeDisposable;
import android.app.Activity;
import android.view.View;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.RxBasePresenter;
import com.sollario.mall.base.share.ShareObject;
import com.sollario.mall.orders.model.GiftOrderExtInfo;
import com.sollario.mall.orders.model.entity.RespGetGiftShareLink;
import com.sollario.mall.base.http.ResponseObserver;
import app.location.service.RxUtils;
import app.location.service.UserManager;
import share.ShareHelper;
import app.util.JsonUtils;
import app.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 礼包
 */
public class GiftOrderUtils extends RxBasePresenter
{
    /** 分享礼包回调函数 */
    public interface GiftShareLinkCallback
    {
        /**
         * Receives the share URL, or null when the request fails, throws while being set up,
         * returns a status other than "0", or has no payload object.
         */
        void onResult(String url);
        /**
         * Called before the request is sent, and only when the order id is non-empty.
         */
        void onStart();
    }

    /**
     * Created lazily by getInstance; the constructor is public, so other instances with their own
     * disposable containers can also exist.
     */
    private static GiftOrderUtils  inst  = null;


    public static GiftOrderUtils getInstance()
    {
        if (inst == null)
        {
            inst = new GiftOrderUtils();
        }
        return inst;
    }

    public GiftOrderUtils()
    {
        // The inherited container must exist before getShareGiftLink adds its subscription to it.
        compositeDisposable = new CompositeDisposable();
    }

    /** 把对象转化成 GiftOrderExtInfo */
    public GiftOrderExtInfo convertToExtInfo(Object obj)
    {
        // Round-trips the object through JSON so that fields with matching names land in
        // GiftOrderExtInfo; null input or any serialization error yields null.
        GiftOrderExtInfo extInfo = null;
        try
        {
            if (obj == null)
            {
                return extInfo;
            }

            String json = JsonUtils.toJson(obj);
            extInfo = JsonUtils.fromJson(json, GiftOrderExtInfo.class);
        }
        catch (Exception ex)
        {
            Logger.e("GiftOrderUtils", "BusinessDataToExtInfo  : " + ex.getMessage());
            extInfo = null;
        }
        return extInfo;
    }

    /** 获取礼包分享链接 */
    public void getShareGiftLink(String orderid, final GiftShareLinkCallback callback)
    {
        Logger.i("GiftOrderUtils", "GetshareGiftLink  : ");
        try
        {
            // An empty order id returns before onStart, so the caller receives neither onStart nor
            // onResult.
            if (StringUtils.isEmpty(orderid))
            {
                return;
            }

            if (callback != null)
            {
                callback.onStart();
            }
            // The order id is the request's only query parameter.
            String parame = "orderId=" + orderid;
            // The subscription is added so it can be disposed with the presenter, and it removes
            // itself on error or completion.
            compositeDisposable.add(RxHttpUtils.sharedInstance().getAsync(parame, "mall.gift.share-link", new ResponseParser<ResponEntity<RespGetGiftShareLink>>()
            {
                @Override
                public ResponEntity<RespGetGiftShareLink> parse(String sourceData) throws Exception
                {
                    // Converts the raw response text into a ResponEntity whose payload type is
                    // RespGetGiftShareLink.
                    return HttpUtils.getInstance().getResponseOb(sourceData, RespGetGiftShareLink.class);
                }
            }).compose(RxUtils.observableIoMain()).subscribeWith(new ResponseObserver<ResponEntity<RespGetGiftShareLink>>()
            {
                @Override
                public void onError(Throwable e)
                {
                    Logger.e("GiftOrderUtils", "GetshareGiftLink onError:" + e.getMessage());
                    // delete removes the finished observer from the container without disposing
                    // the others.
                    compositeDisposable.delete(this);
                    if (callback != null)
                    {
                        // A network error reports null, the same as a non-success response, so
                        // callers cannot tell the two apart.
                        callback.onResult(null);
                    }
                }

                @Override
                public void onComplete()
                {
                    compositeDisposable.delete(this);
                }

                @Override
                public void onNext(ResponEntity<RespGetGiftShareLink> o)
                {
                    String url = null;
                    if (o != null)
                    {
                        // Success requires status exactly "0" and a non-null payload; for example,
                        // status "1" with a payload still yields null.
                        if ("0".equals(o.getStatus()) && o.getObject() != null)
                        {
                            url = o.getObject().getShareUrl();
                        }
                    }
                    if (callback != null)
                    {
                        // Runs once for every emitted response, even when url is null.
                        callback.onResult(url);
                    }
                }
            }));
        }
        catch (Exception ex)
        {
            // Covers exceptions thrown while building the request; if onStart already ran, this
            // null result is what ends the wait.
            Logger.e("GiftOrderUtils", "GetshareGiftLink Exception:" + ex.getMessage());
            if (callback != null)
            {
                callback.onResult(null);
            }
        }
    }

    /** 礼包分享 */
    public void shareGiftOrder(Activity activity, String shareLink, String imglink, View popabarch)
    {
        try
        {
            // A missing activity or anchor view makes the share a silent no-op.
            if(popabarch == null || activity == null)
            {
                return;
            }

            Map<String, ShareObject> content = new HashMap<String, ShareObject>();
            ShareObject m;
            String str;
            // Builds two entries that are identical except for the target: i=0 gives "wx:chat" and
            // i=1 gives "wx:moment", and each map key equals its target.
            for (int i = 0; i < 2; i++) {
                m = new ShareObject();
                m.setType("url");
                // The title embeds the current user's nickname as read from UserManager.
                str = "您的好友" + UserManager.getInstance().getNickName(activity) + "为您送上一份礼物，快来领取吧";
                m.setTitle(str);

                str = "打开礼包，填写收货地址，完成领取吧！";
                m.setDescription(str);

                m.setThumbUrl(imglink);


                m.setUrl(shareLink);
                m.addWatermark();
                switch (i) {
                    case 0:
                        m.setTarget("wx:chat");
                        content.put("wx:chat", m);
                        break;
                    case 1:
                        m.setTarget("wx:moment");
                        content.put("wx:moment", m);
                        break;
                }
            }
            // Shows the popup anchored to popabarch, offering the two entries in the map.
            new ShareHelper(activity, content,"分享App").showPopup(popabarch);

        }
        catch (Exception ex)
        {
            Logger.e("GiftOrderUtils", "shareGiftOrder  : " + ex.getMessage());
        }
    }
}
