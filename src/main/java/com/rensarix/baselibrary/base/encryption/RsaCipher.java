/*
 * Converts to and from Base64 and runs RSA with PKCS#1 v1.5 padding, taking keys as Base64 text:
 * public keys in X.509 form and private keys in PKCS#8 form. Each RSA method processes its input
 * block by block and joins the outputs. Plaintext goes in 117-byte chunks when encrypting and
 * ciphertext in 128-byte blocks when decrypting. These sizes match a 1024-bit key, whose 128-byte
 * block holds at most 117 data bytes after 11 bytes of padding. AesCipher also uses decodeBase64
 * and toBase64 to carry its ciphertext as text.
 */
package com.rensarix.baselibrary.base.encryption;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import codec.Base64Decoder;
import codec.Base64Encoder;

public class RsaCipher {
    public static byte[] decodeBase64(String src) throws Exception {
        return new Base64Decoder().decode(src);
    }

    public static byte[] decryptWithPublicKey(byte[] decode,
                                              String pubkey) throws Exception {
        byte[] keyBytes = decodeBase64(pubkey);
        X509EncodedKeySpec x509 = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory
                .getInstance("RSA");
        PublicKey pubKey = keyFactory.generatePublic(x509);
        // Decrypting with a public key recovers data that was encrypted with the matching private
        // key, as encryptWithPrivateKey produces.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, pubKey);
        int inputLen = decode.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offSet = 0;
        byte[] cache;
        int i = 0;
        // 对数据分段解密
        while (inputLen - offSet > 0) {
            // Each pass decrypts one 128-byte block, and offSet moves to i*128. For example, 256
            // input bytes are read as blocks at offsets 0 and 128. Empty input skips the loop and
            // returns an empty array.
            if (inputLen - offSet > 128) {
                cache = cipher.doFinal(decode, offSet, 128);
            } else {
                cache = cipher.doFinal(decode, offSet, inputLen - offSet);
            }
            out.write(cache, 0, cache.length);
            i++;
            offSet = i * 128;
        }
        byte[] decrypted = out.toByteArray();
        out.close();
        return decrypted;
    }

    /**
     * Runs the same block loop as decryptWithPublicKey, with the key given as Base64 PKCS#8
     * private-key text.
     */
    public static byte[] decryptWithPrivateKey(byte[] decode, String base64PrivateKey) throws Exception {

        byte[] key = decodeBase64(base64PrivateKey);
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(key);
        KeyFactory keyFactory = KeyFactory
                .getInstance("RSA");
        PrivateKey priKey = keyFactory.generatePrivate(keySpec);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");

        cipher.init(Cipher.DECRYPT_MODE, priKey);
        int inputLen = decode.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offSet = 0;
        byte[] cache;
        int i = 0;
        // 对数据分段解密
        while (inputLen - offSet > 0) {
            // Input is expected as whole 128-byte ciphertext blocks, such as the output of
            // encryptWithPublicKey; a shorter last slice is passed to doFinal as it is.
            if (inputLen - offSet > 128) {
                cache = cipher.doFinal(decode, offSet, 128);
            } else {
                cache = cipher.doFinal(decode, offSet, inputLen - offSet);
            }
            out.write(cache, 0, cache.length);
            i++;
            offSet = i * 128;
        }
        byte[] decrypted = out.toByteArray();
        out.close();
        return decrypted;
    }

    public static String toBase64(byte[] src) throws Exception {
        return new Base64Encoder().encode(src);
    }

    /**
     * Cuts the input into chunks of at most 117 bytes, and each chunk yields one 128-byte block
     * with a 1024-bit key. For example, 250 bytes give chunks of 117, 117 and 16, which produce
     * 384 output bytes.
     */
    public static byte[] encryptWithPrivateKey(byte[] bytes, String base64PrivateKey) throws Exception {
        byte[] key = decodeBase64(base64PrivateKey);
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(key);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PrivateKey privateK = keyFactory.generatePrivate(pkcs8KeySpec);


        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, privateK);
        int inputLen = bytes.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offSet = 0;
        byte[] cache;
        int i = 0;
        // 对数据分段加密
        while (inputLen - offSet > 0) {
            if (inputLen - offSet > 117) {
                cache = cipher.doFinal(bytes, offSet, 117);
            } else {
                cache = cipher.doFinal(bytes, offSet, inputLen - offSet);
            }
            out.write(cache, 0, cache.length);
            i++;
            // offSet is recomputed from the block count rather than from cache.length, because
            // each output block is longer than the chunk it came from.
            offSet = i * 117;
        }
        byte[] encryptedData = out.toByteArray();
        out.close();
        return encryptedData;
    }

    /**
     * Uses the same chunking as encryptWithPrivateKey but with a public key; decryptWithPrivateKey
     * reads the output back in 128-byte blocks.
     */
    public static byte[] encryptWithPublicKey(byte[] bytes,String base64PublicKey) throws Exception {
        byte[] keyBytes = decodeBase64(base64PublicKey);

        X509EncodedKeySpec x509 = new X509EncodedKeySpec(keyBytes);

        KeyFactory keyFactory = KeyFactory.getInstance("RSA");

        PublicKey pubKey = keyFactory.generatePublic(x509);

        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");

        cipher.init(Cipher.ENCRYPT_MODE, pubKey);

        int inputLen = bytes.length;

        ByteArrayOutputStream out = new ByteArrayOutputStream();

        int offSet = 0;

        byte[] cache;

        int i = 0;

        // 对数据分段加密

        while (inputLen - offSet > 0) {
            if (inputLen - offSet > 117) {
                cache = cipher.doFinal(bytes, offSet, 117);
            } else {
                cache = cipher.doFinal(bytes, offSet, inputLen - offSet);
            }
            out.write(cache, 0, cache.length);
            i++;
            offSet = i * 117;
        }

        byte[] encryptedData = out.toByteArray();

        out.close();

        return encryptedData;
    }
}
