/*
 * Carries an encrypted request body: encode holds the AES key after rsaSign, and param holds the
 * AES ciphertext. Encryption serialises it to JSON in place of the plain body.
 */
package com.rensarix.baselibrary.base.encryption;

import java.io.Serializable;

public class ReqEncryption implements Serializable {

    private static final long serialVersionUID = 6518750428431702867L;
    private String encode;
    private String param;

    public String getEncode() {
        return encode;
    }

    public String getParam() {
        return param;
    }

    public void setEncode(String encode) {
        this.encode = encode;
    }

    public void setParam(String param) {
        this.param = param;
    }
}
