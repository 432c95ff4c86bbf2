// Stand-in for the Baidu Mobile Statistics (MTJ) SDK, written from the app's calls: nothing is recorded or sent.
package com.baidu.mobstat;

public final class MtjConfig {
    private MtjConfig() {
    }

    /** How feed-list exposures are tracked. */
    public enum RalmeDexStrategy {
        TRACK_ALL,
        TRACK_SINGLE,
        TRACK_NONE
    }
}
