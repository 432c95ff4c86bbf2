// Stand-in for the Alibaba Cloud push SDK, written from the app's calls: everything is answered locally, nothing remote.
package com.alibaba.sdk.android.ams.common.util;

public final class StringUtil {
    private StringUtil() {
    }

    /** True for null or "". */
    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }
}
