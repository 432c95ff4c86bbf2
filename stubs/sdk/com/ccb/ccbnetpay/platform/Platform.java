// Stand-in for the CCB (China Construction Bank) pay SDK, written from the app's calls: every payment answers failed.
package com.ccb.ccbnetpay.platform;

import com.ccb.ccbnetpay.message.CcbPayResultListener;

/** A built payment request. */
public abstract class Platform {
    final CcbPayResultListener listener;

    Platform(CcbPayResultListener listener) {
        this.listener = listener;
    }

    public enum PayStyle {
        APP_PAY
    }

    /** Starts the payment; the stand-in pays nothing and reports the failure to the listener. */
    public void pay() {
        if (listener != null) {
            listener.onFailed("CCB pay not available");
        }
    }
}
