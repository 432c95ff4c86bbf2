/*
 * Pair of user id and token with no setters, so the fields are set only by the constructor.
 */
package com.rensarix.baselibrary.http.httpHead;

import java.io.Serializable;

/**
 * 联合 Token：用户 Id 与 Token，序列化为 Json 后加密
 */
public class HttpTocken implements Serializable {
    private String userId;
    private String token;

    public HttpTocken(String userId, String token) {
        this.userId = userId;
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }
}
