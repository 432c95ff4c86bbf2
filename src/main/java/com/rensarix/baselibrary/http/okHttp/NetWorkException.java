/*
 * Checked exception for network failures that carries only a message.
 */
package com.rensarix.baselibrary.http.okHttp;

/**
 * 网络异常
 */
public class NetWorkException extends Exception {
    public NetWorkException(String detailMessage) {
        super(detailMessage);
    }
}
