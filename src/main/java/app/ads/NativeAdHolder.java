/*
 * Pairs a TTNativeExpressAd with an int position so a caller can keep each ad together with its
 * slot index.
 */
package app.ads;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

public class NativeAdHolder {
    public int position;
    public TTNativeExpressAd ad;

    public NativeAdHolder(int position, TTNativeExpressAd ad) {
        this.position = position;
        this.ad = ad;
    }

    public TTNativeExpressAd getAd() {
        return ad;
    }
}
