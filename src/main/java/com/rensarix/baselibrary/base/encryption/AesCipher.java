/*
 * Encrypts and decrypts text with AES in ECB mode and PKCS7 padding, using RsaCipher's Base64
 * helpers to carry the ciphertext as text. encrypt turns UTF-8 text into Base64 ciphertext and
 * decrypt reverses it. Both shape the key with buildKey. Errors are printed and become a null
 * return rather than an exception.
 */
package com.rensarix.baselibrary.base.encryption;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    public static String decrypt(String strEncrypt, String key) {
        byte[] byteEncrypt = null;
        try {
            // If Base64 decoding fails, byteEncrypt stays null, doFinal then fails inside
            // doDecrypt, and the method returns null.
            byteEncrypt = RsaCipher.decodeBase64(strEncrypt);
        } catch (Exception e) {
            e.printStackTrace();
        }

        byte[] bResult = doDecrypt(byteEncrypt, key);
        if (bResult == null) {
            return null;
        } else {
            String str = null;
            try {
                str = new String(bResult, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return str;
        }
    }

    public static byte[] doDecrypt(byte[] byteEncrypt, String key) {

        try {
            SecretKeySpec skey = buildKey(key);
            // The transformation must match the one in doEncrypt, or ciphertext from one will not
            // decrypt in the other.
            Cipher deCipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
            deCipher.init(Cipher.DECRYPT_MODE, skey);
            byte[] bResult = deCipher.doFinal(byteEncrypt);
            return bResult;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String encrypt(String strEncrypt, String key) {
        String strResult = null;
        byte[] byteEncrypt = null;
        try {
            byteEncrypt = strEncrypt.getBytes("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // bResult is null after a cipher failure; the toBase64 failure that may follow is caught,
        // and strResult stays null.
        byte[] bResult = doEncrypt(byteEncrypt, key);
        try {
            strResult = RsaCipher.toBase64(bResult);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return strResult;
    }

    public static byte[] doEncrypt(byte[] byteEncrypt, String key) {
        byte[] bResult = null;
        try {
            SecretKeySpec skey = buildKey(key);
            Cipher deCipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
            deCipher.init(Cipher.ENCRYPT_MODE, skey);
            bResult = deCipher.doFinal(byteEncrypt);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return bResult;
    }

    // Builds a 32-character AES key from the given string, padded with '0' or cut to length
    private static SecretKeySpec buildKey(String key) {
        String strTmp = key;
        if (key == null) {
            strTmp = "";
        }
        StringBuffer buffer = new StringBuffer(32);
        // The key is appended once and then '0' until the length reaches 32. For example, "abc"
        // becomes "abc" followed by 29 zeros, and a null key becomes 32 zeros.
        do {
            buffer.append(strTmp);
            strTmp = "0";
        } while (buffer.length() < 32);
        // A longer key keeps its first 32 characters, so a 40-character key loses its last 8.
        if (buffer.length() > 32) {
            buffer.setLength(32);
        }
        byte[] bKey = null;
        try {
            // The key is 32 bytes only when all 32 characters are single-byte in UTF-8; multi-byte
            // characters give a longer array, which AES rejects when the cipher is initialised.
            bKey = buffer.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        SecretKeySpec skey = new SecretKeySpec(bKey, "AES");
        return skey;
    }
}
