// Stand-in for ExoPlayer 2.8, written from the app's calls: it plays nothing (no decoder here) but keeps its state.
package com.google.android.exoplayer2.upstream;

/** Where media bytes come from. */
public interface DataSource {
    interface Factory {
    }
}
