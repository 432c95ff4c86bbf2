/*
 * Computes MD5 digests as hex strings, either of a file's contents or of a string's UTF-8 bytes.
 * getFileMD5 formats through toHexString with uppercase digits, while getVal_UTF8 writes lowercase
 * digits, so the same input gives results that differ in case. Errors are printed and return null.
 */
package com.rensarix.baselibrary.base.encryption;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5 {
    private static final char HEX_DIGITS[] = {'0', '1', '2', '3', '4',
            '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    public static String getFileMD5(File file) {
        // Directories and missing paths return null; a null file throws here.
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // The file is read in chunks of up to 1024 bytes, and only the len bytes actually read
            // are fed to the digest, so a short final read adds nothing extra.
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
            return toHexString(digest.digest());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getVal_UTF8(String message) {
        if (message == null) return null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(message.getBytes("UTF-8"));
            byte[] b = md.digest();
            int i;
            StringBuffer buf = new StringBuffer("");

            for (int offset = 0; offset < b.length; offset++) {
                // Java bytes are signed, so negative values are moved into 0..255; for example, -1
                // becomes 255, which prints as ff. Values below 16 get a leading zero so each byte
                // gives two digits, as 10 gives 0a.
                i = b[offset];
                if (i < 0)
                    i += 256;
                if (i < 16)
                    buf.append("0");
                buf.append(Integer.toHexString(i));
            }

            return buf.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            return null;
        }

    }


    protected static String toHexString(byte[] bytes) {
        StringBuilder r = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            // The high nibble picks the first digit and the low nibble the second, so 0xA5 gives
            // 'A' then '5'. Masking with 0xf0 before the shift keeps the index within 0..15 for
            // negative bytes.
            r.append(HEX_DIGITS[(bytes[i] & 0xf0) >>> 4]);
            r.append(HEX_DIGITS[bytes[i] & 0x0f]);
        }
        return r.toString();
    }
}
