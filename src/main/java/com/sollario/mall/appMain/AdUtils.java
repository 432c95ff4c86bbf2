/*
 * Loads TTAdSdk express feed and banner ads, initialises and starts that SDK for the current
 * distribution channel, and maps the channel id to per-channel string resources. Both loaders
 * build an AdSlot, request ads asynchronously, attach interaction and dislike listeners to each
 * returned ad and then call render(). A successful render or a dislike selection is forwarded to
 * an AdRenderCallback. For feed ads that callback is built here: it inserts each rendered ad into
 * the adapter's goods list and removes it again on dislike. initAdSdk initialises and starts the
 * SDK whose ad manager both loaders use.
 */
package com.sollario.mall.appMain;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.mediation.init.MediationPrivacyConfig;
import com.sollario.mall.base.DebugConfig;
import com.sollario.mall.base.model.GoodsData;
import com.sollario.mall.goodbusiness.adapter.GridSkuRecyclerViewAdapter;

import java.util.List;

import app.ads.NativeAdHolder;
import app.location.service.DensityUtils;
import app.context.AppContext;
import app.util.StringUtils;

public class AdUtils {

    /**
     * Returns without requesting anything when adId is empty. width is in dp and the accepted size
     * keeps a 1 : 1.7 ratio, so width 160 gives 160 x 272 dp before conversion to pixels.
     * insertPos needs one entry for each ad that renders, because the entries are used in the
     * order renders complete.
     */
    public static void loadFeedAd(Activity context, String adId, int adCount, int[] insertPos, float width, GridSkuRecyclerViewAdapter adapter) {
        if (StringUtils.isEmpty(adId)) {
            return;
        }

        TTAdNative ttAdNative;

        //创建信息流广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adId)
                .setSupportDeepLink(true)
                .setAdCount(adCount)
                .setExpressViewAcceptedSize(DensityUtils.dpToPx(context, width*1), DensityUtils.dpToPx(context, (float) (width*1.7))) //期望模板广告view的size
                .setAdLoadType(TTAdLoadType.PRELOAD)//标注此次的广告请求用途为预加载
                .build();

        // The native loader is created from the Activity, which the SDK also receives later for
        // the dislike dialog.
        ttAdNative = TTAdSdk.getAdManager().createAdNative(context);

        // One callback instance is shared by every ad from this request, so the counter i is per
        // request. It advances on every render, even when the adapter or its list is null, so an
        // insert position is used up whether or not an item was added.
        AdRenderCallback renderCallback = new AdRenderCallback() {
            int i = 0 ;
            @Override
            public void onAdRendered(TTNativeExpressAd ad,View view, float width, float height) {
                if(adapter != null && adapter.getGoodsList() != null) {
                    GoodsData goodsData = new GoodsData();
                    // The holder keeps the insert position and the ad object; onDislike later
                    // finds the row by comparing this ad reference.
                    goodsData.setAdInfo(new NativeAdHolder(insertPos[i],ad));
                    // Each index applies to the list as already changed by earlier inserts. With
                    // insertPos {3, 8}, the first ad sits at 3 and shifts the original items from
                    // 3 onward down by one before the second ad goes in at 8.
                    adapter.getGoodsList().add(insertPos[i],goodsData);
                    // A full refresh is used, so the whole grid rebinds after every insert or
                    // removal.
                    adapter.notifyDataSetChanged();
                }
                i++;
            }

            @Override
            public void onDislike(TTNativeExpressAd ad, View view) {
                if(adapter != null && adapter.getGoodsList() != null) {
                    // n tracks the current list index, and i stays -1 unless a matching ad row is
                    // found.
                    int n = 0;
                    int i = -1 ;

                    for(GoodsData data :adapter.getGoodsList()) {
                        // The match is by object identity, and only the first matching row is
                        // removed.
                        if( data != null && data.getAdInfo() != null && data.getAdInfo().getAd() == ad ) {
                            i = n;
                            break;
                        }
                        n ++;
                    }
                    if(i >= 0) {
                        adapter.getGoodsList().remove(i);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        };

        // The result arrives asynchronously in one of the two listener methods below; errors are
        // only logged and nothing reaches the adapter.
        ttAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(int code, String message) {
                Log.d("csjplatformUtils", "feed load fail, errCode: " + code + ", errMsg: " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty or null result ends the load quietly, and the adapter is left
                // unchanged.
                if (ads == null || ads.size() == 0) {
                    Log.d("csjplatformUtils", "feed load success, but list is null");
                    return;
                }

                Log.d("csjplatformUtils", "feed load success");
                for(TTNativeExpressAd ad : ads) {
                    ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {
                            Log.d("csjplatformUtils", "feed express click");
                        }

                        @Override
                        public void onAdShow(View view, int type) {
                            Log.d("csjplatformUtils", "feed express show");
                        }

                        @Override
                        public void onRenderFail(View view, String msg, int code) {
                            Log.d("csjplatformUtils", "feed express render fail, errCode: " + code + ", errMsg: " + msg);
                        }

                        @Override
                        public void onRenderSuccess(View view, float width, float height) {
                            Log.d("csjplatformUtils", "feed express render success");

                            if(view != null)
                                Log.d("csjplatformUtils", "view" + view.getHeight());

                            // Only a successful render reaches the adapter; render failures are
                            // just logged.
                            if(renderCallback != null) {
                                renderCallback.onAdRendered(ad,view,width,height);

                            }
                        }
                    });
                    // The Activity is passed so the SDK can show its dislike UI there. Choosing a
                    // reason removes the ad through onDislike, while cancelling keeps it.
                    ad.setDislikeCallback(context, new TTAdDislike.DislikeInteractionCallback() {
                        @Override
                        public void onSelected(int position, String value, boolean enforce) {
                            Log.d("csjplatformUtils", "onSelected: "+position);
                            if(renderCallback != null) {
                                renderCallback.onDislike(ad,ad.getExpressAdView());
                            }
                        }
                        @Override
                        public void onCancel() {
                            Log.d("csjplatformUtils", "onCancel: ");
                        }
                        @Override
                        public void onShow() {

                        }
                    });

                    // Rendering starts only after both listeners are attached, so the render
                    // outcome and any dislike are delivered to them.
                    ad.render();
                }
            }
        });

    }


    /**
     * width and height are in dp and are converted to pixels for the accepted size. Up to three
     * banner ads are requested. renderCallback comes from the caller and may be null, in which
     * case rendered ads are only logged.
     */
    public static void loadBannerAd(Activity context, String androidCodeId, float width, float height,AdRenderCallback renderCallback) {


        if (StringUtils.isEmpty(androidCodeId)) {
            return;
        }

        TTAdNative ttAdNative;

        //创建Banner广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(androidCodeId)
                .setSupportDeepLink(true)
                .setAdCount(3)
                .setExpressViewAcceptedSize(DensityUtils.dpToPx(context, width), DensityUtils.dpToPx(context, height)) //期望模板广告view的size
                .setAdLoadType(TTAdLoadType.PRELOAD)//标注此次的广告请求用途为预加载
                .build();

        ttAdNative = TTAdSdk.getAdManager().createAdNative(context);

        ttAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(int code, String message) {
                Log.d("csjplatformUtils", "banner load fail: errCode: " + code + ", errMsg: " + message);
            }
            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    Log.d("csjplatformUtils", "banner load success, but list is null");
                    return;
                }

                Log.d("csjplatformUtils", "banner load success");
                for(TTNativeExpressAd ad : ads) {
                    // 20 × 1000 = 20000 ms sets a 20-second slide interval for each banner ad.
                    ad.setSlideIntervalTime(20*1000);
                    ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {
                            Log.d("csjplatformUtils", "feed express click");
                        }

                        @Override
                        public void onAdShow(View view, int type) {
                            Log.d("csjplatformUtils", "feed express show");
                        }

                        @Override
                        public void onRenderFail(View view, String msg, int code) {
                            Log.d("csjplatformUtils", "feed express render fail, errCode: " + code + ", errMsg: " + msg);
                        }

                        @Override
                        public void onRenderSuccess(View view, float width, float height) {
                            Log.d("csjplatformUtils", "feed express render success");

                            if(view != null)
                                Log.d("csjplatformUtils", "view" + view.getHeight());

                            // Each ad in the list is reported separately, so the caller can
                            // receive up to three onAdRendered calls for one request.
                            if(renderCallback != null) {
                                renderCallback.onAdRendered(ad,view,width,height);
                            }
                        }
                    });
                    ad.setDislikeCallback(context, new TTAdDislike.DislikeInteractionCallback() {
                        @Override
                        public void onSelected(int position, String value, boolean enforce) {
                            Log.d("csjplatformUtils", "onSelected: "+position);

                            if(renderCallback != null) {
                                // The express view is read back from the ad itself because the
                                // dislike callback is not given a view.
                                renderCallback.onDislike(ad,ad.getExpressAdView());
                            }
                        }
                        @Override
                        public void onCancel() {
                            Log.d("csjplatformUtils", "onCancel: ");
                        }
                        @Override
                        public void onShow() {

                        }
                    });

                    ad.render();
                }
            }
        });
    }


    /**
     * The contract between the loaders and their consumers: onAdRendered fires once for each ad
     * that renders successfully, and onDislike fires when the user selects a dislike reason for
     * that ad.
     */
    public interface AdRenderCallback {
        void onAdRendered(TTNativeExpressAd ad,View view, float width, float height);
        void onDislike( TTNativeExpressAd ad,View view);
    }



    /**
     * The app id is chosen from the channel id, and only three channels are mapped. Any other
     * channel leaves appId empty, so the SDK is neither initialised nor started and only a log
     * line is written.
     */
    public static void initAdSdk(Context context) {
        String appId ="";
        // Switching on a String throws NullPointerException if getChannelId returns null.
        switch (AppContext.getInstance().getChannelId(context)) {

            case  "1005" :
                appId = context.getString(R.string.add_appid_1);
                break;
            case  "10017" :
                appId =  context.getString(R.string.add_appid_2);;
                break;
            case  "10020" :
                appId =  context.getString(R.string.add_appid_3);;
                break;
            default:
                break;
        }

        if(StringUtils.isEmpty(appId)) {
            Log.i("csjplatformUtils", "Init fail:  appId is null (" + AppContext.getInstance().getChannelId(context) + ")");
            return;
        }
        // Mediation and multi-process support are turned off, and SDK debug output follows
        // DebugConfig.DEBUG. start() is called only after init().
        TTAdSdk.init(context,
                new TTAdConfig.Builder()
                        .appId(appId)
                        .customController(createCustomController())
                        .useMediation(false)
                        .supportMultiProcess(false)
                        .debug(DebugConfig.DEBUG)
                        .build());

        //启动穿山甲SDK
        TTAdSdk.start(new TTAdSdk.Callback() {
            @Override
            public void success() {
                // The success log also records isSdkReady(), which shows whether the SDK reports
                // itself ready at that point.
                Log.i("csjplatformUtils", "success: "+TTAdSdk.isSdkReady());
            }

            @Override
            public void fail(int code, String msg) {
                Log.i("csjplatformUtils", "fail:  code = " + code + " msg = " + msg);
            }
        });
    }

    /**
     * This getter and the five after it use the same three channel ids as initAdSdk and each
     * returns the matching string resource. Any other channel yields null, so callers must handle
     * a missing value.
     */
    public static String getChannelName(Context context) {
        switch (AppContext.getInstance().getChannelId(context)) {

            case  "1005" :
                return context.getString(R.string.add_name_1);
            case  "10017" :
                return  context.getString(R.string.add_name_2);
            case  "10020" :
                return  context.getString(R.string.add_name_3);
            default:
                return null;
        }
    }

    public static String getChannelTitle(Context context) {
        switch (AppContext.getInstance().getChannelId(context)) {

            case  "1005" :
                return context.getString(R.string.add_title_1);
            case  "10017" :
                return  context.getString(R.string.add_title_2);
            case  "10020" :
                return  context.getString(R.string.add_title_3);
            default:
                return null;
        }
    }

    public static String getChannelSummary(Context context) {
        switch (AppContext.getInstance().getChannelId(context)) {

            case  "1005" :
                return context.getString(R.string.add_summary_1);
            case  "10017" :
                return  context.getString(R.string.add_summary_2);
            case  "10020" :
                return  context.getString(R.string.add_summary_3);
            default:
                return null;
        }
    }

    public static String getChannelTag(Context context) {
        switch (AppContext.getInstance().getChannelId(context)) {

            case  "1005" :
                return context.getString(R.string.add_tag_1);
            case  "10017" :
                return  context.getString(R.string.add_tag_2);
            case  "10020" :
                return  context.getString(R.string.add_tag_3);
            default:
                return null;
        }
    }

    public static String  getChannelLabel(Context context) {
        switch (AppContext.getInstance().getChannelId(context)) {

            case  "1005" :
                return context.getString(R.string.add_label_1);
            case  "10017" :
                return  context.getString(R.string.add_label_2);
            case  "10020" :
                return  context.getString(R.string.add_label_3);
            default:
                return null;
        }
    }

    /**
     * The description follows the same mapping and returns null for unmapped channels.
     */
    public static String getChannelDescription(Context context) {
        switch (AppContext.getInstance().getChannelId(context)) {

            case  "1005" :
                return context.getString(R.string.add_description_1);
            case  "10017" :
                return  context.getString(R.string.add_description_2);
            case  "10020" :
                return  context.getString(R.string.add_description_3);
            default:
                return null;
        }
    }

    /**
     * Every override delegates to super, so all privacy and device-identifier answers stay at the
     * TTCustomController base values. The overrides mark where a single permission or identifier
     * could be changed. The controller takes effect only through TTAdConfig in initAdSdk.
     */
    private static TTCustomController createCustomController() {
        return new TTCustomController() {
            //隐私配置，全部沿用SDK默认值
            @Override
            public MediationPrivacyConfig getMediationPrivacyConfig() {
                // A new privacy config object is created on each call rather than cached.
                return new MediationPrivacyConfig() {
                    @Override
                    @Nullable
                    public List<String> getCustomAppList() {
                        return super.getCustomAppList();
                    }

                    @Override
                    @Nullable
                    public List<String> getCustomDevImeis() {
                        return super.getCustomDevImeis();
                    }

                    @Override
                    public boolean isCanUseOaid() {
                        return super.isCanUseOaid();
                    }

                    @Override
                    public boolean isLimitPersonalAds() {
                        return super.isLimitPersonalAds();
                    }

                    @Override
                    public boolean isProgrammaticRecommend() {
                        return super.isProgrammaticRecommend();
                    }
                };
            }

            // The three identifier getters return whatever the base controller supplies.
            @Override
            public String getAndroidId() {
                return super.getAndroidId();
            }

            @Override
            public String getDevOaid() {
                return super.getDevOaid();
            }

            @Override
            public String getMacAddress() {
                return super.getMacAddress();
            }

            //是否允许使用定位权限
            @Override
            public boolean isCanUseLocation() {
                return super.isCanUseLocation();
            }
            //是否允许使用WifiState权限
            @Override
            public boolean isCanUseWifiState() {
                return super.isCanUseWifiState();
            }
            //是否允许使用WRITE_EXTERNAL_STORAGE权限
            @Override
            public boolean isCanUseWriteExternal() {
                return super.isCanUseWriteExternal();
            }
            //是否允许使用RECORD_AUDIO权限
            @Override
            public boolean isCanUsePermissionRecordAudio() {
                return super.isCanUsePermissionRecordAudio();
            }

            //是否允许使用AndroidId
            @Override
            public boolean isCanUseAndroidId() {
                // The last of the permission switches also keeps its base value.
                return super.isCanUseAndroidId();
            }
        };
    }
}
