/*
 * Acts as an X509 trust manager whose server check first rejects a null or empty chain. It then
 * hands the chain to the callback when one was given, and otherwise to the platform's default
 * trust manager. The callback's outcome is final: its exception fails the check and a normal
 * return accepts the chain.
 */
package app.sslcert;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trust manager that hands the server certificate check to a {@link ServerCertCallback}.
 */
public class DelegatingTrustManager implements X509TrustManager {

    private ServerCertCallback callback;

    public DelegatingTrustManager(ServerCertCallback callback) {
        this.callback = callback;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] x509Certificates, String authType) throws CertificateException {

    }

    @Override
    public void checkServerTrusted(X509Certificate[] x509Certificates, String authType) throws CertificateException {
        // This is the unchecked IllegalArgumentException, not a CertificateException.
        if (x509Certificates == null || x509Certificates.length <= 0)
            throw new IllegalArgumentException("Check Server x509Certifications is null");
        if(callback != null)
        callback.verifyServerCert(x509Certificates,authType);
        else
        checkDefaultTrusted(x509Certificates, authType);
    }

    /**
     * Initialising the factory with a null KeyStore loads the system's default CA certificates,
     * and the first X509TrustManager it offers decides. Algorithm or keystore failures are
     * rewrapped as CertificateException so callers handle a single exception type.
     */
    private static void checkDefaultTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    ((X509TrustManager) tm).checkServerTrusted(chain, authType);
                    return;
                }
            }
        } catch (NoSuchAlgorithmException e) {
            throw new CertificateException(e);
        } catch (KeyStoreException e) {
            throw new CertificateException(e);
        }
        throw new CertificateException("No default X509TrustManager");
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }
}
