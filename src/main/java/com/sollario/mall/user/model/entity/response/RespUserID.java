/*
 * Serializable bean with one int, userId, which reads 0 until setUserId is called.
 */
package com.sollario.mall.user.model.entity.response;

import java.io.Serializable;

/**
 * Id of a newly registered user.
 */
public class RespUserID implements Serializable {
    private int userId;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
