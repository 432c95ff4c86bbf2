// Stand-in for the UnionPay payment SDK (com.unionpay), written from the app's calls: every payment answers unpaid.
package com.unionpay;

import android.os.Bundle;

public interface UPQuerySEPayInfoCallback {
    void onResult(String seName, String seType, int cardNumbers, Bundle reserved);

    void onError(String seName, String seType, String errorCode, String errorDesc);
}
