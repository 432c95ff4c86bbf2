// Stand-in for ExoPlayer 2.8, written from the app's calls: it plays nothing (no decoder here) but keeps its state.
package com.google.android.exoplayer2.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

public final class Util {
    /** Content types returned by {@link #inferContentType}. */
    private static final int TYPE_DASH = 0;
    private static final int TYPE_SS = 1;
    private static final int TYPE_HLS = 2;
    private static final int TYPE_OTHER = 3;

    private Util() {
    }

    /** A user agent naming the application and this player. */
    public static String getUserAgent(Context context, String applicationName) {
        return applicationName + " ExoPlayerLib/2.8";
    }

    /**
     * The stream type from the extension given, or else from the uri's last path segment: .mpd is
     * DASH, .m3u8 HLS, .ism/.isml (optionally followed by /manifest) SmoothStreaming, anything else a
     * plain file.
     */
    public static int inferContentType(Uri uri, String overrideExtension) {
        String name = TextUtils.isEmpty(overrideExtension) ? uri.getPath() : "." + overrideExtension;
        if (name == null) {
            return TYPE_OTHER;
        }
        name = name.toLowerCase();
        if (name.endsWith(".mpd")) {
            return TYPE_DASH;
        } else if (name.endsWith(".m3u8")) {
            return TYPE_HLS;
        } else if (name.matches(".*\\.isml?(/manifest(\\(.+\\))?)?")) {
            return TYPE_SS;
        }
        return TYPE_OTHER;
    }

    /**
     * Index of the first element of the sorted array that is greater than value (or equal, when
     * inclusive); array.length when there is none, or the last index when stayInBounds.
     */
    public static int binarySearchCeil(long[] array, long value, boolean inclusive, boolean stayInBounds) {
        int low = 0;
        int high = array.length;
        while (low < high) {
            int mid = (low + high) >>> 1;
            if (array[mid] < value || (!inclusive && array[mid] == value)) {
                low = mid + 1;
            } else {
                high = mid;
            }
        }
        return stayInBounds ? Math.min(array.length - 1, low) : low;
    }

    /**
     * Index of the last element of the sorted array that is less than value (or equal, when
     * inclusive); -1 when there is none, or 0 when stayInBounds.
     */
    public static int binarySearchFloor(long[] array, long value, boolean inclusive, boolean stayInBounds) {
        int index = binarySearchCeil(array, value, !inclusive, false) - 1;
        return stayInBounds ? Math.max(0, index) : index;
    }
}
