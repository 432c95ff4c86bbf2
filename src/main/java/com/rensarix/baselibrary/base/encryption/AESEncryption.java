/*
 * Wraps AesCipher so that empty text returns an empty string and an empty key falls back to
 * getKey. getKey reads the stored AES key and passes it through RSAEncryption.unsign, returning
 * the stored value unchanged if that call throws.
 */
package com.rensarix.baselibrary.base.encryption;

import app.util.StringUtils;

public class AESEncryption {


    public static String AESdecrypt(String byteEncrypt, String key) throws Exception {
        if (StringUtils.isEmpty(byteEncrypt)) {
            return "";
        }
        try {
            // AesCipher reports cipher failures by returning null, so a null result can reach the
            // caller without any exception.
            return AesCipher.decrypt(byteEncrypt, StringUtils.isEmpty(key) ? getKey() : key);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }


    }


    public static String AESencrypt(String strEncrypt, String key) throws Exception {
        if (StringUtils.isEmpty(strEncrypt)) {
            return "";
        }
        try {
            return AesCipher.encrypt(strEncrypt, StringUtils.isEmpty(key) ? getKey() : key);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    public static String getKey() {
        try {
            String key = EnKeyUtils.getInstance().getAES_Key();
            return RSAEncryption.unsign(key);
        } catch (Exception e) {

            String key = EnKeyUtils.getInstance().getAES_Key();
            return key;

        }

    }
}
