/*
 * Eager singleton supplying the RSA public key text from string resources and a lazily generated
 * AES key that stays the same for the process lifetime.
 */
package com.rensarix.baselibrary.base.encryption;

import com.rensarix.baselibrary.BaseConfig;
import com.sollario.mall.R;

import java.security.SecureRandom;

/**
 * 密钥：商城 RSA 公钥（资源 mall_rsa_public_key）与本次运行的 AES 密钥
 */
public class EnKeyUtils {
    private static final EnKeyUtils instance = new EnKeyUtils();
    private static final String AES_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private String aesKey;

    public static EnKeyUtils getInstance() {
        return instance;
    }

    public String getRSA_PublicKey_Mall() {
        // Reads through BaseConfig.context, so BaseConfig must be initialized first; otherwise
        // this throws NullPointerException.
        return BaseConfig.context.getString(R.string.mall_rsa_public_key);
    }

    /**
     * 16 位随机 AES 密钥，进程内不变
     */
    public synchronized String getAES_Key() {
        // Synchronized lazy initialization, so concurrent first calls all receive the same key.
        if (aesKey == null) {
            SecureRandom random = new SecureRandom();
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < 16; i++) {
                // Draws 16 characters from the 62-character alphabet with SecureRandom, giving 16
                // ASCII bytes, which is the length of an AES-128 key.
                builder.append(AES_CHARS.charAt(random.nextInt(AES_CHARS.length())));
            }
            aesKey = builder.toString();
        }
        return aesKey;
    }
}
