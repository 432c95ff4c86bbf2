// Stand-in for ExoPlayer 2.8, written from the app's calls: it plays nothing (no decoder here) but keeps its state.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory implements DataSource.Factory {
    private final String userAgent;

    public DefaultDataSourceFactory(Context context, String userAgent) {
        this.userAgent = userAgent;
    }
}
