// Stand-in for ExoPlayer 2.8, written from the app's calls: it plays nothing (no decoder here) but keeps its state.
package com.google.android.exoplayer2.offline;

import java.util.List;

/** A manifest that can be narrowed to some of its streams, named by keys of type K. */
public interface FilterableManifest<T, K> {
    T copy(List<K> streamKeys);
}
