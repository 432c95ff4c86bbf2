/*
 * Encodes with Base64.DEFAULT, so the output is padded, wrapped into lines and ends with a
 * newline.
 */
package codec;

import android.util.Base64;

/**
 * Base64 编码（按 76 字符换行）
 */
public class Base64Encoder {
    public String encode(byte[] src) {
        return Base64.encodeToString(src, Base64.DEFAULT);
    }
}
