// Stand-in for the UnionPay payment SDK (com.unionpay), written from the app's calls: every payment answers unpaid.
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.unionpay.uppay.PayActivity;

/**
 * Starting a payment opens {@link PayActivity}, which hands back at once, as the SDK does, an
 * activity result whose "pay_result" extra says "fail": no payment is ever made.
 */
public final class UPPayAssistEx {
    /** Request code of the payment screen. */
    private static final int REQUEST_CODE = 10;

    private UPPayAssistEx() {
    }

    public static int startPay(Activity activity, String spId, String sysProvider, String orderInfo, String mode) {
        activity.startActivityForResult(new Intent(activity, PayActivity.class), REQUEST_CODE);
        return 0;
    }

    public static int startSEPay(Activity activity, String spId, String sysProvider, String orderInfo, String mode,
            String seType) {
        return startPay(activity, spId, sysProvider, orderInfo, mode);
    }

    /** No phone-maker (SE) pay exists here: always answers through onError. */
    public static int getSEPayInfo(Context context, UPQuerySEPayInfoCallback callback) {
        callback.onError(null, null, "-1", "SE pay not available");
        return 0;
    }
}
