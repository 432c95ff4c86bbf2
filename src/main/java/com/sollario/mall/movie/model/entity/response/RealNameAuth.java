package com.sollario.mall.movie.model.entity.response;

import java.io.Serializable;

/**
 * Real-name rule of a showtime: authType 1 needs no audience identities.
 */
public class RealNameAuth implements Serializable {

    private int authType;

    public int getAuthType() {
        return authType;
    }

    public void setAuthType(int authType) {
        this.authType = authType;
    }
}
