// Stand-in for the GrowingIO 2.x SDK's entry point, written from the app's calls: starting records nothing remote.
package com.growingio.android.sdk.collection;

import android.app.Application;

public class GrowingIO extends AbstractGrowingIO {
    public static AbstractGrowingIO startWithConfiguration(Application application, AbstractConfiguration config) {
        return getInstance();
    }
}
