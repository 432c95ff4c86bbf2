/*
 * Static RSA helpers built on RsaCipher with the mall public key; rsaSign and unsign simply
 * forward to the other two methods.
 */
package com.rensarix.baselibrary.base.encryption;

/**
 * RSA 加解密（商城公钥），结果为 Base64 文本
 */
public class RSAEncryption {

    /**
     * 用商城公钥加密，如卡号、卡密、券 Id
     */
    public static String rsaSignPublicMall(String content) throws Exception {
        // Encrypts the UTF-8 bytes of content and returns Base64; a null content throws
        // NullPointerException.
        return RsaCipher.toBase64(RsaCipher.encryptWithPublicKey(content.getBytes("UTF-8"), EnKeyUtils.getInstance().getRSA_PublicKey_Mall()));
    }

    public static String rsaSign(String content) throws Exception {
        return rsaSignPublicMall(content);
    }

    /**
     * 解密服务端用私钥加密的内容
     */
    public static String rsaUnSign(String content) throws Exception {
        // Base64-decodes the content, decrypts it with the public key, then decodes the bytes as
        // UTF-8.
        return new String(RsaCipher.decryptWithPublicKey(RsaCipher.decodeBase64(content), EnKeyUtils.getInstance().getRSA_PublicKey_Mall()), "UTF-8");
    }

    public static String unsign(String content) throws Exception {
        return rsaUnSign(content);
    }
}
