/*
 * Holds a real name, an identity string and the URLs of two images, all Strings with no checks.
 * Its four fields have the same names and types as those of ReqUserIdentity.
 */
package com.sollario.mall.user.model.entity.request;

import java.io.Serializable;

/**
 * Real-name identity stored by mall.user.save-identity.
 */
public class ReqSaveIdentity implements Serializable {
    private String realName;
    private String identity;
    /**
     * The front and back URLs are set independently; either can be null while the other is set.
     */
    private String identityFrontUrl;
    private String identityBackUrl;

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getIdentityFrontUrl() {
        return identityFrontUrl;
    }

    public void setIdentityFrontUrl(String identityFrontUrl) {
        this.identityFrontUrl = identityFrontUrl;
    }

    public String getIdentityBackUrl() {
        return identityBackUrl;
    }

    public void setIdentityBackUrl(String identityBackUrl) {
        this.identityBackUrl = identityBackUrl;
    }
}
