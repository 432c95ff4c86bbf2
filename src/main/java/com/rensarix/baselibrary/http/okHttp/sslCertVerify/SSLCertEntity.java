/*
 * Holds a server certificate supplied as PEM text and, once initData runs, the parsed X.509
 * certificate, its public key and that key's encoded bytes. Callers set the PEM first and then
 * call initData; until then the three derived fields stay null.
 */
package com.rensarix.baselibrary.http.okHttp.sslCertVerify;

import java.io.ByteArrayInputStream;
import java.io.Serializable;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import app.util.StringUtils;

public class SSLCertEntity implements Serializable {

    private PublicKey serverCertPublicKey;
    private byte[] serverCertPublicKeyEncoded;
    private X509Certificate serverPublicCert;
    private String serverPublicCertPem;


    public PublicKey getServerCertPublicKey() {
        return serverCertPublicKey;
    }

    public byte[] getServerCertPublicKeyEncoded() {
        return serverCertPublicKeyEncoded;
    }

    public X509Certificate getServerPublicCert() {
        return serverPublicCert;
    }

    public String getServerPublicCertPem() {
        return serverPublicCertPem;
    }

    /**
     * Does nothing for an empty or null PEM. Otherwise it decodes the text as UTF-8 and parses it
     * with the standard X.509 factory.
     */
    public void initData() {
        if (!StringUtils.isEmpty(serverPublicCertPem)) {
            try {
                ByteArrayInputStream bais = new ByteArrayInputStream(
                        serverPublicCertPem.getBytes("UTF-8"));
                CertificateFactory factory = CertificateFactory
                        .getInstance("X.509");
                serverPublicCert = (X509Certificate) factory
                        .generateCertificate(bais);
                serverCertPublicKey = serverPublicCert.getPublicKey();
                serverCertPublicKeyEncoded = serverCertPublicKey.getEncoded();
            } catch (Exception e) {
                // Any failure clears the PEM, so the getter reports no certificate afterwards.
                // Derived fields the failure kept from being assigned keep their previous values.
                serverPublicCertPem = "";
            }
        }
    }

    public void setServerPublicCertPem(String serverPublicCertPem) {
        this.serverPublicCertPem = serverPublicCertPem;
    }
}
