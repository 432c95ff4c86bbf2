/*
 * Rebuilds a server's certificate chain into an ordered path from the leaf up to a trust anchor.
 * Starting from the first certificate, each step asks TrustedIssuerIndex for a trusted issuer of
 * the newest certificate. If it has none, the step looks among the remaining certificates that
 * were sent for one that signed it. The path ends at a self-signed trusted certificate, or at the
 * last certificate with no further issuer provided a trusted one was seen; otherwise it fails.
 * Sent certificates that are never linked in are dropped from the result.
 */
package app.tls;

import java.security.GeneralSecurityException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

public final class BasicChainCleaner extends CertificateChainCleaner {
    private final TrustedIssuerIndex trustRootIndex;

    public BasicChainCleaner(TrustedIssuerIndex trustRootIndex) {
        this.trustRootIndex = trustRootIndex;
    }

    @Override
    public List<Certificate> clean(List<Certificate> chain, String hostname) throws SSLPeerUnverifiedException {
        Deque<Certificate> queue = new ArrayDeque<>(chain);
        List<Certificate> result = new ArrayList<>();
        // The chain must not be empty, because removeFirst throws NoSuchElementException on an
        // empty deque. The first certificate is taken to be the leaf.
        result.add(queue.removeFirst());
        boolean foundTrustedCertificate = false;

        followIssuerChain:
        for (int c = 0; c < 9; ++c) {
            X509Certificate toVerify = (X509Certificate) result.get(result.size() - 1);
            X509Certificate trustedCert = this.trustRootIndex.findIssuer(toVerify);
            if (trustedCert != null) {
                // The trusted issuer is not appended when the path is still just the leaf and the
                // leaf itself is that trusted certificate, so a trusted self-signed leaf does not
                // appear twice.
                if (result.size() > 1 || !toVerify.equals(trustedCert)) {
                    result.add(trustedCert);
                }

                // A certificate that is issued by itself is a root, so nothing can come above it
                // and the path is complete.
                if (this.isIssuedBy(trustedCert, trustedCert)) {
                    return result;
                }

                // Reaching a trusted certificate that is not self-signed allows a later step to
                // stop early without failing.
                foundTrustedCertificate = true;
            } else {
                // Every remaining sent certificate is tried, not just the next one, so the sent
                // order does not matter. A match is removed so it cannot be used twice.
                Iterator<Certificate> queueIterator = queue.iterator();

                while (queueIterator.hasNext()) {
                    X509Certificate candidate = (X509Certificate) queueIterator.next();
                    if (this.isIssuedBy(toVerify, candidate)) {
                        queueIterator.remove();
                        result.add(candidate);
                        // keep following the chain from the newly added issuer
                        continue followIssuerChain;
                    }
                }

                // No issuer can be found among the sent certificates. This is fatal only when no
                // trusted certificate was reached; otherwise the path built so far is returned.
                if (!foundTrustedCertificate) {
                    throw new SSLPeerUnverifiedException("Failed to find a trusted cert that signed " + toVerify);
                }

                return result;
            }
        }

        // This is reached only after nine steps without the path ending.
        throw new SSLPeerUnverifiedException("Certificate chain too long: " + result);
    }

    private boolean isIssuedBy(X509Certificate toVerify, X509Certificate signingCa) {
        // The cheap comparison of the distinguished names comes first. The signature is verified
        // only when the names match, and a failed verification returns false instead of throwing.
        if (!toVerify.getIssuerDN().equals(signingCa.getSubjectDN())) {
            return false;
        } else {
            try {
                toVerify.verify(signingCa.getPublicKey());
                return true;
            } catch (GeneralSecurityException e) {
                return false;
            }
        }
    }

    @Override
    public int hashCode() {
        return this.trustRootIndex.hashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else {
            return other instanceof BasicChainCleaner && ((BasicChainCleaner) other).trustRootIndex.equals(this.trustRootIndex);
        }
    }
}
