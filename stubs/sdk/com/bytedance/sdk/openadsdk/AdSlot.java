// Stand-in for the Pangle (ByteDance) ads SDK, written from the app's calls: no ad is ever served.
package com.bytedance.sdk.openadsdk;

/** One ad request's settings; the stand-in serves no ad, so nothing reads them. */
public final class AdSlot {
    private AdSlot() {
    }

    public static final class Builder {
        public Builder setCodeId(String codeId) {
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setAdCount(int count) {
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            return this;
        }

        public Builder setAdLoadType(TTAdLoadType type) {
            return this;
        }

        public AdSlot build() {
            return new AdSlot();
        }
    }
}
