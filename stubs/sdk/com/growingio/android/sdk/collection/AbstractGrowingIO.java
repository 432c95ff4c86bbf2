// Stand-in for the GrowingIO 2.x SDK's tracker, written from the app's calls: nothing is recorded or sent.
package com.growingio.android.sdk.collection;

import android.app.Activity;

import androidx.fragment.app.Fragment;

public abstract class AbstractGrowingIO {
    private static final AbstractGrowingIO instance = new GrowingIO();

    public static AbstractGrowingIO getInstance() {
        return instance;
    }

    public AbstractGrowingIO setUserId(String userId) {
        return this;
    }

    public AbstractGrowingIO clearUserId() {
        return this;
    }

    public AbstractGrowingIO setEvar(String key, String value) {
        return this;
    }

    public AbstractGrowingIO setPageVariable(Activity activity, String key, String value) {
        return this;
    }

    public AbstractGrowingIO setPageVariable(Fragment fragment, String key, String value) {
        return this;
    }
}
