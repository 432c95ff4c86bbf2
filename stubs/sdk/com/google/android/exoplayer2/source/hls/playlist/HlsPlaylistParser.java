// Stand-in for ExoPlayer 2.8, written from the app's calls: it plays nothing (no decoder here) but keeps its state.
package com.google.android.exoplayer2.source.hls.playlist;

import com.google.android.exoplayer2.upstream.ParsingLoadable;

/** Reads HLS; never run, as the stand-in player loads nothing. */
public final class HlsPlaylistParser implements ParsingLoadable.Parser<Object> {
    public HlsPlaylistParser() {
    }
}
