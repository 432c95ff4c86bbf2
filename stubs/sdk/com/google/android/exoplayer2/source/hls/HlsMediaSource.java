// Stand-in for ExoPlayer 2.8, written from the app's calls: it plays nothing (no decoder here) but keeps its state.
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.ParsingLoadable;

/** An HLS source. */
public final class HlsMediaSource implements MediaSource {
    private HlsMediaSource() {
    }

    public static final class Factory {
        public Factory(DataSource.Factory dataSourceFactory) {
        }

        public Factory setPlaylistParser(ParsingLoadable.Parser<?> playlistParser) {
            return this;
        }

        public HlsMediaSource createMediaSource(Uri uri) {
            return new HlsMediaSource();
        }
    }
}
