// Stand-in for the Pangle (ByteDance) ads SDK, written from the app's calls: no ad is ever served.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

/** Starts locally; every ad request answers "no ad" through the listener's onError. */
public final class TTAdSdk {
    /** Code handed to listeners: this build carries no ad SDK, so there is never an ad. */
    private static final int NO_AD = 20001;
    private static TTAdConfig config;

    private static final TTAdNative NO_AD_NATIVE = new TTAdNative() {
        @Override
        public void loadNativeExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
            listener.onError(NO_AD, "no ad");
        }

        @Override
        public void loadBannerExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
            listener.onError(NO_AD, "no ad");
        }
    };

    private static final TTAdManager MANAGER = new TTAdManager() {
        @Override
        public TTAdNative createAdNative(Context context) {
            return NO_AD_NATIVE;
        }
    };

    private TTAdSdk() {
    }

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
    }

    public static void start(Callback callback) {
        if (config == null) {
            callback.fail(4000, "init not called");
        } else {
            callback.success();
        }
    }

    public static boolean isSdkReady() {
        return config != null;
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
