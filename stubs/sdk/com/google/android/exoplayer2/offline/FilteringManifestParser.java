// Stand-in for ExoPlayer 2.8, written from the app's calls: it plays nothing (no decoder here) but keeps its state.
package com.google.android.exoplayer2.offline;

import com.google.android.exoplayer2.upstream.ParsingLoadable;

import java.util.List;

/** Wraps a parser so that the manifest it reads keeps only the given streams (all when null). */
public final class FilteringManifestParser<T, K> implements ParsingLoadable.Parser<T> {
    public FilteringManifestParser(ParsingLoadable.Parser<T> parser, List<K> streamKeys) {
    }
}
