/*
 * Wraps android.util.Base64 with DEFAULT flags; malformed input throws IllegalArgumentException.
 */
package codec;

import android.util.Base64;

/**
 * Base64 解码（忽略换行）
 */
public class Base64Decoder {
    public byte[] decode(String src) {
        return Base64.decode(src, Base64.DEFAULT);
    }
}
