// Stand-in for ExoPlayer 2.8, written from the app's calls: it plays nothing (no decoder here) but keeps its state.
package com.google.android.exoplayer2.upstream;

public final class ParsingLoadable {
    private ParsingLoadable() {
    }

    /** Turns loaded bytes into a T (a manifest or playlist). */
    public interface Parser<T> {
    }
}
