/*
 * Base certificate callback whose verifyServerCert always fails, since throw null raises a
 * NullPointerException; SslCertVerifier overrides it with its own checks.
 */
package app.sslcert;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import com.rensarix.baselibrary.base.BaseSpHelper;

/**
 * 证书回调
 */
public class ServerCertCallback extends BaseSpHelper {

    public void verifyServerCert(X509Certificate[] x509,String authType) throws CertificateException {
        throw null;
    }
}
