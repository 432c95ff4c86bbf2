/*
 * Pairs a subject common-name string, fixed at construction, with a certificate entity that is
 * attached later through the setter.
 */
package com.rensarix.baselibrary.http.okHttp.sslCertVerify;

import java.io.Serializable;

/**
 * <h3>{@link com.rensarix.baselibrary.http.okHttp.sslCertVerify.SSLCertVerifyEntity SSL证书验证参数信息}</h3>
 * <p>用于{@link com.rensarix.baselibrary.http.okHttp.sslCertVerify.SSLCertEntity 证书内容实体类}的辅助类</p>
 */
public class SSLCertVerifyEntity implements Serializable {
    /**
     * Stays null until setSslCertEntity is called, because the constructor does not set it.
     */
    private SSLCertEntity sslCertEntity;
    private String subjectDNCN;

    public SSLCertVerifyEntity(String subjectDNCN) {
        this.subjectDNCN = subjectDNCN;
    }

    public SSLCertEntity getSslCertEntity() {
        return sslCertEntity;
    }

    public String getSubjectDNCN() {
        return subjectDNCN;
    }

    public void setSslCertEntity(SSLCertEntity sslCertEntity) {
        this.sslCertEntity = sslCertEntity;
    }
}
