/*
 * Shares a goods link or an image for group buying among colleagues through a ShareHelper. A
 * single instance is created lazily and keeps one helper, tied to the activity it was built for.
 * shareGroupUrl builds the link with getGroupShareUrl, stops if that gives null, and otherwise
 * wraps the title, text, link and thumbnail into a ShareObject, adds a watermark and shares it on
 * the given platform. shareGroupImg does the same with a bitmap. Exceptions are logged and not
 * passed on.
 */
package com.sollario.mall.orders.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.commonAction.ActionObject;
import com.sollario.mall.base.share.ShareObject;
import action.ActionRouter;
import app.util.JsonUtils;
import share.ShareHelper;

import java.util.Objects;

/**
 * @Description : 同事购分享信息处理工具类
 */
public class ColleagueGroupShareUtils {

    /**
     * Created on the first getInstance call and kept afterwards.
     */
    private static ColleagueGroupShareUtils instance = null;
    private ShareHelper shareHelper;
    /**
     * Remembers which activity the cached helper was built with, so a call from another activity
     * builds a new helper.
     */
    private Activity shareActivity;

    public static ColleagueGroupShareUtils getInstance(){
        if(instance == null){
            instance = new ColleagueGroupShareUtils();
        }
        return instance;
    }

    private ShareHelper getShareHelper(Activity activity){
        if(shareHelper == null || shareActivity != activity){
            // The helper is rebuilt whenever a different activity is passed in.
            shareHelper = new ShareHelper(activity,null,"");
            shareActivity = activity;
        }
        return shareHelper;
    }


    /**
     * 获取商品分享链接信息
     * @return
     */

    public String getGroupShareUrl(Context context,String goodsId){

        String retUrl = null;
        try{
            // The goods id becomes the business id of an ActionObject, which is turned into JSON
            // and passed with the fixed type "38" to buildShareUrl.
            ActionObject actionObject = new ActionObject();
            actionObject.setBusinessId(goodsId);
            String jsonStr = JsonUtils.toJson(actionObject);
            // If ActionRouter has no instance, this throws, and the catch below turns it into a
            // null URL.
            Objects.requireNonNull(ActionRouter.getInstance());
            retUrl =  ShareHelper.buildShareUrl(context,"38",jsonStr);
            Logger.i("ColleagueGroupShareUtils", "getGroupShareUrl: " + retUrl);

        }catch(Exception e){
            Logger.e("ColleagueGroupShareUtils", "getGroupShareUrl  : " + e.getMessage());
            // Callers get null on any failure, and shareGroupUrl does not share with a null url.
            retUrl = null;
        }
        return retUrl;
    }



    /**
     * 同事购分享处理
     * @param context
     */

    public void shareGroupImg(Activity context, String title, String content, Bitmap bitmap, int platform) {
        try{
            ShareObject mShareObject = ShareHelper.buildImageShareObject(title, content,bitmap);

            // The watermark is added only when a share object was built; the object is still
            // passed to share either way.
            if(mShareObject != null){
                mShareObject.addWatermark();
            }
            // Uses the helper for this activity, building a new one if the activity has changed.
            getShareHelper(context).share(platform, mShareObject);
        }catch(Exception e){
            Logger.e("ColleagueGroupShareUtils", "shareGroupImg  : " + e.getMessage());
        }
    }

    /**
     * 同事购分享处理
     * @param context
     */

    public void shareGroupUrl(Activity context,String goodsId ,String title, String content, String imgUrl, int platform) {
        try{
            // URL地址
            String url = getGroupShareUrl(context,goodsId);
            // Without a URL nothing is shared and nothing is logged here beyond what
            // getGroupShareUrl already wrote.
            if(url == null){
                return;
            }

            Logger.i("ColleagueGroupShareUtils", "shareGroupUrl: " + url);
            Logger.i("ColleagueGroupShareUtils", "shareGroupUrl  title: " + title);
            Logger.i("ColleagueGroupShareUtils", "shareGroupUrl  desc: " + content);
            Logger.i("ColleagueGroupShareUtils", "shareGroupUrl  thumbUrl: " + imgUrl);
            ShareObject mShareObject = ShareHelper.buildUrlShareObject(title, content, url, imgUrl);
            if(mShareObject != null){
                mShareObject.addWatermark();
            }

            // Same helper rule as shareGroupImg: it is rebuilt only when the activity differs from
            // the cached one.
            getShareHelper(context).share(platform, mShareObject);

        }catch(Exception e){
            Logger.e("ColleagueGroupShareUtils", "shareGroupUrl  : " + e.getMessage());

        }

    }




}
