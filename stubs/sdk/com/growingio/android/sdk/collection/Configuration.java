// Stand-in for the GrowingIO 2.x SDK's Configuration, written from the app's calls.
package com.growingio.android.sdk.collection;

public class Configuration extends AbstractConfiguration {
    public Configuration() {
    }
}
