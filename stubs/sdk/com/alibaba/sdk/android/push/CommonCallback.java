// Stand-in for the Alibaba Cloud push SDK, written from the app's calls: everything is answered locally, nothing remote.
package com.alibaba.sdk.android.push;

public interface CommonCallback {
    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
