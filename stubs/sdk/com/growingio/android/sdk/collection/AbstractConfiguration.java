// Stand-in for the GrowingIO 2.x SDK's configuration, written from the app's calls: nothing is collected.
package com.growingio.android.sdk.collection;

/** Settings handed to {@link GrowingIO#startWithConfiguration}. */
public abstract class AbstractConfiguration {
    public AbstractConfiguration disableDataCollect() {
        return this;
    }

    public AbstractConfiguration setProjectId(String projectId) {
        return this;
    }

    public AbstractConfiguration setURLScheme(String urlScheme) {
        return this;
    }

    public AbstractConfiguration setChannel(String channel) {
        return this;
    }

    public AbstractConfiguration setDebugMode(boolean debugMode) {
        return this;
    }

    public AbstractConfiguration setTestMode(boolean testMode) {
        return this;
    }

    public AbstractConfiguration trackAllFragments() {
        return this;
    }
}
