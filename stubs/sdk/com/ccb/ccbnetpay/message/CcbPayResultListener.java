// Stand-in for the CCB (China Construction Bank) pay SDK, written from the app's calls: every payment answers failed.
package com.ccb.ccbnetpay.message;

import java.util.Map;

public interface CcbPayResultListener {
    void onSuccess(Map<String, String> result);

    void onFailed(String message);
}
