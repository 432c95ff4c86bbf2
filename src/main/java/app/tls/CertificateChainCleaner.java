/*
 * The common type for chain cleaners. get asks the current TlsPlatform to build one for the given
 * trust manager, and subclasses implement clean.
 */
package app.tls;

import java.security.cert.Certificate;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.X509TrustManager;

import ua.TlsPlatform;

public abstract class CertificateChainCleaner {
    public static CertificateChainCleaner get(X509TrustManager trustManager) {
        return TlsPlatform.get().buildCertificateChainCleaner(trustManager);
    }

    /**
     * Returns the cleaned chain, or throws SSLPeerUnverifiedException when no trusted path can be
     * built.
     */
    public abstract List<Certificate> clean(List<Certificate> chain, String hostname) throws SSLPeerUnverifiedException;
}
