// Stand-in for ExoPlayer 2.8, written from the app's calls: it plays nothing (no decoder here) but keeps its state.
package com.google.android.exoplayer2;

/** Playback speed and pitch; the stand-in never changes them. */
public final class PlaybackParameters {
}
