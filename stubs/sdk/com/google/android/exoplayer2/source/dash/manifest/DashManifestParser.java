// Stand-in for ExoPlayer 2.8, written from the app's calls: it plays nothing (no decoder here) but keeps its state.
package com.google.android.exoplayer2.source.dash.manifest;

import com.google.android.exoplayer2.upstream.ParsingLoadable;

/** Reads DASH; never run, as the stand-in player loads nothing. */
public final class DashManifestParser implements ParsingLoadable.Parser<Object> {
    public DashManifestParser() {
    }
}
