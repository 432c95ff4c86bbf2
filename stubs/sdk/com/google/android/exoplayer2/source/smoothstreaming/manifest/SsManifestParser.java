// Stand-in for ExoPlayer 2.8, written from the app's calls: it plays nothing (no decoder here) but keeps its state.
package com.google.android.exoplayer2.source.smoothstreaming.manifest;

import com.google.android.exoplayer2.upstream.ParsingLoadable;

/** Reads SmoothStreaming; never run, as the stand-in player loads nothing. */
public final class SsManifestParser implements ParsingLoadable.Parser<Object> {
    public SsManifestParser() {
    }
}
